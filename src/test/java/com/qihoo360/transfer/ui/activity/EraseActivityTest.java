package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.TextView;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.SmsProvider;
import com.dalrira.android.app.QKAlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.EraseListView.EraseItemCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {

    /** Opens the screen and runs it until its loading dialog is gone. */
    private static EraseActivity open() throws InterruptedException {
        EraseActivity screen = Robolectric.buildActivity(EraseActivity.class).setup().get();
        for (int i = 0; i < 100 && screen.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(screen.progressDialog.isShowing());
        return screen;
    }

    /**
     * The list shows each category's count from the phone's stores; with nothing to erase the
     * button is refused, otherwise it asks once more, its confirm button held for 5 s.
     */
    @Test
    public void listsCountsRefusesNothingAndAsksBeforeErasing() throws Exception {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        EraseActivity empty = open();
        ShadowDialog.reset();
        empty.mEraseButton.performClick();
        assertEquals(empty.getString(R.string.kctrade_not_data), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        empty.finish();

        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.RawContacts.ACCOUNT_NAME, "phone");
        long raw = Long.parseLong(cr.insert(ContactsContract.RawContacts.CONTENT_URI, contact).getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Ann");
        cr.insert(ContactsContract.Data.CONTENT_URI, name);
        for (int i = 0; i < 2; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", "5550100");
            sms.put("body", "hello " + i);
            cr.insert(Uri.parse("content://sms"), sms);
        }
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "5550100");
        cr.insert(CallLog.Calls.CONTENT_URI, call);

        EraseActivity screen = open();
        assertEquals(1, screen.mEraseListView.getCount(EraseItemCategory.Contact));
        assertEquals(2, screen.mEraseListView.getCount(EraseItemCategory.Sms));
        assertEquals(1, screen.mEraseListView.getCount(EraseItemCategory.Calllog));
        assertEquals("4", ((TextView) screen.findViewById(R.id.erase_total_num_txt)).getText().toString());

        screen.mEraseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QKAlertDialog ask = (QKAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Button confirm = ask.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(confirm.isEnabled());
        assertEquals(screen.getString(R.string.action_erase_confirm) + "(5S)", confirm.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(confirm.isEnabled());
        assertEquals(screen.getString(R.string.action_erase_confirm), confirm.getText().toString());
    }
}
