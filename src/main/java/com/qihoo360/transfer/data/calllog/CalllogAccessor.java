package com.qihoo360.transfer.data.calllog;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.sms.ISmsAccessorCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads, writes and erases the phone's call log (CallLog.Calls), and reads the "calllogexport"
 * file that CallLogInfo.toResponseString writes.
 */
public class CalllogAccessor {
    private static final String TAG = "CalllogAccessor";

    /**
     * Receives the records of a call log file.
     */
    public interface CalllogLoadHandle {
        /**
         * @param currentCount 1 for the first record
         */
        void onInfoCreated(CallLogInfo callInfo, int currentCount, int totalCount);

        void endParse();
    }

    private static CalllogAccessor mInstance;

    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<ContentProviderOperation>();

    public synchronized static CalllogAccessor getInstance() {
        if (mInstance == null) {
            mInstance = new CalllogAccessor();
        }
        return mInstance;
    }

    /**
     * Hands every call, newest first, to the callback until it returns false, then calls onEndSms.
     */
    public void loadAll(ContentResolver cr, ISmsAccessorCallback callback) {
        String filter = callback.getFilter();
        Cursor cursor = null;
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, null, TextUtils.isEmpty(filter) ? null : filter, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallLogInfo info = CallLogInfo.fromCursor(cursor);
                    if (!callback.onNextSms(info)) {
                        callback.onNextFail(info);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[loadAll][Exception]" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            callback.onEndSms();
        }
    }

    public int deleteAll(ContentResolver cr) {
        try {
            return cr.delete(CallLog.Calls.CONTENT_URI, null, null);
        } catch (Exception e) {
            Log.e(TAG, "[deleteAll][Exception]" + e);
            return 0;
        }
    }

    /**
     * Reads the BEGIN:CALLLOG ... END:CALLLOG records, hands each to the handle and then calls
     * endParse. The text "null" stands for a missing value.
     */
    public void paseInput(InputStream is, CalllogLoadHandle handle) throws IOException {
        ArrayList<CallLogInfo> infos = new ArrayList<CallLogInfo>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        CallLogInfo info = null;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            if ("BEGIN:CALLLOG".equalsIgnoreCase(line)) {
                info = new CallLogInfo();
            } else if ("END:CALLLOG".equalsIgnoreCase(line)) {
                if (info != null) {
                    infos.add(info);
                }
                info = null;
            } else if (info != null) {
                int index = line.indexOf(':');
                if (index > 0) {
                    readValue(info, line.substring(0, index), line.substring(index + 1));
                }
            }
        }
        for (int i = 0; i < infos.size(); i++) {
            handle.onInfoCreated(infos.get(i), i + 1, infos.size());
        }
        handle.endParse();
    }

    private static void readValue(CallLogInfo info, String name, String value) {
        if ("null".equals(value)) {
            value = null;
        }
        try {
            if ("ID".equalsIgnoreCase(name)) {
                info.id = Integer.parseInt(value);
            } else if ("CACHED_NUMBER_TYPE".equalsIgnoreCase(name)) {
                info.numbertype = Integer.parseInt(value);
            } else if ("NEW".equalsIgnoreCase(name)) {
                info.isNew = Integer.parseInt(value);
            } else if ("DURATION".equalsIgnoreCase(name)) {
                info.duration = Long.parseLong(value);
            } else if ("CACHED_NUMBER_LABEL".equalsIgnoreCase(name)) {
                info.numberlabel = value;
            } else if ("CACHED_NAME".equalsIgnoreCase(name)) {
                info.name = value;
            } else if ("NUMBER".equalsIgnoreCase(name)) {
                info.number = value;
            } else if ("TYPE".equalsIgnoreCase(name)) {
                info.type = Integer.parseInt(value);
            } else if ("DATE".equalsIgnoreCase(name)) {
                info.date = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "[readValue]" + name + ":" + value);
        }
    }

    /**
     * Queues the insert of one call; nothing is written until flushCallLogBuffer.
     *
     * @return the number of calls written by this call, always 0
     */
    public int prepareCallLogBuilder(ContentResolver cr, CallLogInfo info) {
        mOperations.add(ContentProviderOperation.newInsert(CallLog.Calls.CONTENT_URI)
                .withValue(CallLog.Calls.NUMBER, info.number)
                .withValue(CallLog.Calls.DATE, info.date)
                .withValue(CallLog.Calls.DURATION, info.duration)
                .withValue(CallLog.Calls.TYPE, info.type)
                .withValue(CallLog.Calls.NEW, info.isNew)
                .withValue(CallLog.Calls.CACHED_NAME, info.name)
                .withValue(CallLog.Calls.CACHED_NUMBER_TYPE, info.numbertype)
                .withValue(CallLog.Calls.CACHED_NUMBER_LABEL, info.numberlabel)
                .build());
        return 0;
    }

    public ArrayList<ContentProviderOperation> getOperationsBuffer() {
        return mOperations;
    }

    /**
     * Writes the queued calls in one batch and empties the queue.
     *
     * @return the number of calls written, 0 when the batch failed
     */
    public int flushCallLogBuffer(ContentResolver cr) {
        int count = 0;
        try {
            if (mOperations.size() > 0) {
                ContentProviderResult[] results = cr.applyBatch(CallLog.AUTHORITY, mOperations);
                for (ContentProviderResult result : results) {
                    if (result.uri != null) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[flushCallLogBuffer][Exception]" + e);
        } finally {
            mOperations.clear();
        }
        return count;
    }
}
