package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.qihoo360.feichuan.business.media.model.CallLogInfo;
import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the call log off the UI thread and hands it to the callbacks on the UI thread.
 */
public class CallLogInfoLoadTask extends AsyncTask<Void, Void, List<CallLogInfo>> {
    private static final String TAG = "CallLogInfoLoadTask";

    private final Context mContext;
    private final List<CallLogInfoLoadedCallback> mCallbacks = new ArrayList<>();

    public CallLogInfoLoadTask(Context context) {
        mContext = context;
    }

    public void addLoadedCallback(CallLogInfoLoadedCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Each call becomes one line of number, date, duration and type. A failed query gives the
     * calls read so far.
     */
    @Override
    protected List<CallLogInfo> doInBackground(Void... params) {
        List<CallLogInfo> result = new ArrayList<>();
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] {CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE},
                    null, null, null);
            while (c != null && c.moveToNext()) {
                CallLogInfo info = new CallLogInfo();
                info.vCallLogData = c.getString(0) + "\t" + c.getLong(1) + "\t" + c.getLong(2) + "\t" + c.getInt(3) + "\n";
                result.add(info);
            }
        } catch (Exception e) {
            Log.e(TAG, "[doInBackground]" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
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
