package com.qihoo360.feichuan.business.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.qihoo360.feichuan.business.media.model.ContactInfo;
import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the contacts off the UI thread, each as a vCard, and hands them to the callbacks on the
 * UI thread.
 */
public class ContactInfoLoadTask extends AsyncTask<Void, Void, List<ContactInfo>> {
    private static final String TAG = "ContactInfoLoadTask";

    private final Context mContext;
    private final List<ContactInfoLoadedCallback> mCallbacks = new ArrayList<>();

    public ContactInfoLoadTask(Context context) {
        mContext = context;
    }

    public void addLoadedCallback(ContactInfoLoadedCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * One vCard per contact with its name and every phone number. A failed query gives the
     * contacts read so far.
     */
    @Override
    protected List<ContactInfo> doInBackground(Void... params) {
        Map<Long, ContactInfo> contacts = new LinkedHashMap<>();
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            while (c != null && c.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.name = c.getString(1);
                contacts.put(c.getLong(0), info);
            }
            if (c != null) {
                c.close();
            }
            c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            Map<Long, StringBuilder> numbers = new LinkedHashMap<>();
            while (c != null && c.moveToNext()) {
                StringBuilder sb = numbers.get(c.getLong(0));
                if (sb == null) {
                    sb = new StringBuilder();
                    numbers.put(c.getLong(0), sb);
                }
                sb.append("TEL:").append(c.getString(1)).append("\r\n");
            }
            for (Map.Entry<Long, ContactInfo> e : contacts.entrySet()) {
                StringBuilder tel = numbers.get(e.getKey());
                e.getValue().vCardData = "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:" + (e.getValue().name == null ? "" : e.getValue().name)
                        + "\r\n" + (tel == null ? "" : tel) + "END:VCARD\r\n";
            }
        } catch (Exception e) {
            Log.e(TAG, "[doInBackground]" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        List<ContactInfo> result = new ArrayList<>();
        for (ContactInfo info : contacts.values()) {
            if (info.vCardData == null) {
                info.vCardData = "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:" + (info.name == null ? "" : info.name)
                        + "\r\nEND:VCARD\r\n";
            }
            result.add(info);
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<ContactInfo> result) {
        for (ContactInfoLoadedCallback callback : mCallbacks) {
            callback.onContactListLoaded(result);
        }
    }

    public interface ContactInfoLoadedCallback {
        void onContactListLoaded(List<ContactInfo> result);
    }
}
