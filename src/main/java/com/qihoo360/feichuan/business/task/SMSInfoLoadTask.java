package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import com.qihoo360.feichuan.business.media.model.SMSInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the text messages off the UI thread and hands them to the callbacks on the UI thread.
 */
public class SMSInfoLoadTask extends ProviderRowsLoadTask<SMSInfo> {
    private static final String TAG = "SMSInfoLoadTask";

    private final List<SMSInfoLoadedCallback> mCallbacks = new ArrayList<>();

    public SMSInfoLoadTask(Context context) {
        super(context, TAG, Telephony.Sms.CONTENT_URI,
                new String[] {Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.TYPE, Telephony.Sms.BODY});
    }

    public void addLoadedCallback(SMSInfoLoadedCallback callback) {
        mCallbacks.add(callback);
    }

    /** Each message becomes one line of address, date, type and body. */
    @Override
    SMSInfo fromRow(Cursor c) {
        SMSInfo info = new SMSInfo();
        info.vSMSData = c.getString(0) + "\t" + c.getLong(1) + "\t" + c.getInt(2) + "\t" + c.getString(3) + "\n";
        return info;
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
