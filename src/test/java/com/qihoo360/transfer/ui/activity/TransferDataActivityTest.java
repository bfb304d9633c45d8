package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.SmsProvider;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TransferDataActivityTest {

    private static String count(TransferDataActivity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_size)).getText().toString();
    }

    private static List<String> sentKinds() {
        return DataCenter.getInstance().selectedList.stream().map(f -> f.fileType).collect(Collectors.toList());
    }

    /**
     * Choose: each category shows its count from the phone's stores, all chosen at first; a tap on
     * a kind's icon leaves it out of what is sent; with nothing chosen, send is refused and the
     * screen stays.
     */
    @Test
    public void showsEachCategoryCountLeavesOutATappedKindAndRefusesSendingNothing() throws Exception {
        NewProcess.start();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        OldPhone.contactsMessagesAndACall();
        TransferApplication.getInstance().startLoadAllData();

        TransferDataActivity screen = Robolectric.buildActivity(TransferDataActivity.class).setup().get();
        // While the data loads, the dialog shows its words below the spinner.
        TextView loading = screen.progressDialog.findViewById(R.id.loadingTextviewId);
        Rect words = new Rect();
        assertTrue(loading.getGlobalVisibleRect(words));
        assertEquals(loading.getHeight(), words.height());
        for (int i = 0; i < 100 && screen.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("2", count(screen, R.id.iv_contact));
        assertEquals("3", count(screen, R.id.iv_sms));
        assertEquals("1", count(screen, R.id.iv_callLog));
        // The total reads as its number and then its unit, on one line.
        View number = screen.findViewById(R.id.tv_totalSize);
        int[] at = new int[2], unitAt = new int[2];
        number.getLocationInWindow(at);
        screen.findViewById(R.id.tv_exchange_size_byte).getLocationInWindow(unitAt);
        assertEquals(at[1], unitAt[1]);
        assertTrue(unitAt[0] >= at[0] + number.getWidth());
        // The last row (Files), below the window at first, scrolls fully into it.
        View files = screen.findViewById(R.id.iv_other);
        assertFalse(files.getGlobalVisibleRect(new Rect()));
        assertTrue(OldPhone.scrollsWholeIntoWindow(files));

        assertTrue(sentKinds().contains("CONTACT"));
        screen.findViewById(R.id.iv_contact).findViewById(R.id.ic_transfer).performClick();
        assertEquals(Arrays.asList("SMS", "CALLLOG"), sentKinds());
        assertFalse(screen.findViewById(R.id.iv_contact).findViewById(R.id.ic_sub).isShown());
        // With its mark gone, the row's count stays right of its name.
        View contacts = screen.findViewById(R.id.iv_contact);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(contacts.findViewById(R.id.tv_size).getLeft() >= contacts.findViewById(R.id.tv_currentTransfer).getRight());

        DataCenter.getInstance().clearSelectAll();
        screen.findViewById(R.id.btn_bottom).performClick();
        assertEquals(screen.getString(R.string.bottom_send), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
