package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Telephony;

import com.qihoo360.feichuan.business.media.model.SMSInfo;
import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the text messages off the UI thread and hands them to the callbacks on the UI thread.
 */
public class SMSInfoLoadTask extends AsyncTask<Void, Void, List<SMSInfo>> {
    private static final String TAG = "SMSInfoLoadTask";

    private final Context mContext;
    private final List<SMSInfoLoadedCallback> mCallbacks = new ArrayList<>();

    public SMSInfoLoadTask(Context context) {
        mContext = context;
    }

    public void addLoadedCallback(SMSInfoLoadedCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Each message becomes one line of address, date, type and body. A failed query gives the
     * messages read so far.
     */
    @Override
    protected List<SMSInfo> doInBackground(Void... params) {
        List<SMSInfo> result = new ArrayList<>();
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    new String[] {Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.TYPE, Telephony.Sms.BODY},
                    null, null, null);
            while (c != null && c.moveToNext()) {
                SMSInfo info = new SMSInfo();
                info.vSMSData = c.getString(0) + "\t" + c.getLong(1) + "\t" + c.getInt(2) + "\t" + c.getString(3) + "\n";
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
    protected void onPostExecute(List<SMSInfo> result) {
        for (SMSInfoLoadedCallback callback : mCallbacks) {
            callback.onSMSListEndLoaded(result);
        }
    }

    public interface SMSInfoLoadedCallback {
        void onSMSListEndLoaded(List<SMSInfo> result);
    }
}
