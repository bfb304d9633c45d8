/*
 * Keeps one process-wide ReaperApi in a static field. init logs the call stack and uids, warns if
 * the process uid differs from the context's app uid, then returns the stored instance while it is
 * still valid, or else builds a new one from a default ReaperConfig. getReaperApi returns that
 * field, which is null until init runs.
 */
package com.norrinix.loader;

import android.content.Context;
import android.util.Log;

import com.norrinix.config.ReaperConfig;
import com.norrinix.provider.ReaperProvider;
import com.norrinix.common.log.ReaperLog;

/**
 * <p>全局初始化 ReaperApi
 */
public class ReaperInit {
    private static final boolean DEBUG_REAPER_PATCH = true;
    private static final String TAG = "ReaperInit";
    private static ReaperApi sApi;

    /**
     * 初始化 Reaper
     *
     * @param context application context
     * @return ReaperApi
     */
    public static ReaperApi init(Context context) {
        int myUid = android.os.Process.myUid();
        int myPid = android.os.Process.myPid();
        int uid = context.getApplicationInfo().uid;
        ReaperLog.d(TAG, "Init Stack Trace: " + Log.getStackTraceString(new Throwable()));
        ReaperLog.d(TAG, "Init ReaperApi, myUid: " + myUid + " myPid: " + myPid + " uid: " + uid);
        // A uid mismatch only logs a warning; initialization still goes ahead.
        if (myUid != uid) {
            if (DEBUG_REAPER_PATCH) {
                ReaperLog.w("Init ReaperApi in uid different from context will cause some problems, myUid: " + myUid + " uid: " + uid);
            }
        }
        // An existing but invalid instance is replaced below, not reused.
        if (sApi != null && sApi.isValid()) {
            ReaperLog.w(TAG, "already init, use : " + sApi);
            return sApi;
        }

        ReaperConfig defaultConfig = new ReaperConfig();
        sApi = new ReaperApi(defaultConfig, ReaperProvider.get());
        return sApi;
    }

    /**
     * 获取 ReaperApi 对象
     *
     * @return ReaperApi
     */
    public static ReaperApi getReaperApi() {
        return sApi;
    }

}
