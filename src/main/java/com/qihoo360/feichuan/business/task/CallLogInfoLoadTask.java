package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.qihoo360.feichuan.business.media.model.CallLogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the call log off the UI thread and hands it to the callbacks on the UI thread.
 */
public class CallLogInfoLoadTask extends ProviderRowsLoadTask<CallLogInfo> {
    private static final String TAG = "CallLogInfoLoadTask";

    private final List<CallLogInfoLoadedCallback> mCallbacks = new ArrayList<>();

    public CallLogInfoLoadTask(Context context) {
        super(context, TAG, CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE});
    }

    public void addLoadedCallback(CallLogInfoLoadedCallback callback) {
        mCallbacks.add(callback);
    }

    /** Each call becomes one line of number, date, duration and type. */
    @Override
    CallLogInfo fromRow(Cursor c) {
        CallLogInfo info = new CallLogInfo();
        info.vCallLogData = c.getString(0) + "\t" + c.getLong(1) + "\t" + c.getLong(2) + "\t" + c.getInt(3) + "\n";
        return info;
    }

    @Override
    protected void onPostExecute(List<CallLogInfo> result) {
        for (CallLogInfoLoadedCallback callback : mCallbacks) {
            callback.onCallLogListEndLoaded(result);
        }
    }

    public interface CallLogInfoLoadedCallback {
        void onCallLogListEndLoaded(List<CallLogInfo> result);
    }
}
