package com.qihoo360.transfer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.SmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DeleteSdcardTaskTest {

    private static final Uri SMS = Uri.parse("content://sms");

    private static int count(ContentResolver cr, Uri uri) {
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static File write(File dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        return f;
    }

    /** Contacts, messages, call log and the card's files go; the program's own files stay. */
    @Test
    public void wipeEmptiesThePhonesStoresAndCardAndReportsUpToHundred() throws Exception {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sdcard, 100, 50, 50);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentResolver cr = activity.getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.RawContacts.ACCOUNT_NAME, "phone");
        cr.insert(ContactsContract.RawContacts.CONTENT_URI, contact);
        for (int i = 0; i < 2; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", "5550100");
            sms.put("body", "hello " + i);
            cr.insert(SMS, sms);
        }
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "5550100");
        cr.insert(CallLog.Calls.CONTENT_URI, call);
        File photo = write(sdcard, "DCIM/a.jpg");
        File song = write(sdcard, "Music/b.mp3");
        File own = write(activity.getFilesDir(), "settings.txt");

        DeleteSdcardTask task = new DeleteSdcardTask(activity);
        WipeFileTaskTest.Recorder r = new WipeFileTaskTest.Recorder();
        task.addCallback(r);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
        for (int i = 0; i < 100 && !(r.calls.contains("post true")
                && count(cr, SMS) + count(cr, CallLog.Calls.CONTENT_URI)
                + count(cr, ContactsContract.RawContacts.CONTENT_URI) == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        assertEquals("[pre, post true]", r.calls.toString());
        assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
        assertEquals(0, count(cr, ContactsContract.RawContacts.CONTENT_URI));
        assertEquals(0, count(cr, SMS));
        assertEquals(0, count(cr, CallLog.Calls.CONTENT_URI));
        assertFalse(photo.exists());
        assertFalse(song.exists());
        assertTrue(own.exists());
    }
}
