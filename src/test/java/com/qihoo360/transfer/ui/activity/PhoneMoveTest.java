package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo360.OtherPhone;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Send, receive and restore across two ends: this JVM is the new phone at 127.0.0.1, the
 * {@link OldPhone} (second JVM, 127.0.0.3) scans its QR code, joins its group and sends contacts,
 * messages, call log, two images, a song and an app. The new phone writes the three stores, offers
 * the app for install and keeps the restore in its history.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMoveTest {

    @After
    public void clear() {
        NewProcess.endLink();
    }

    private static int rows(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void oldPhoneSendsAndNewPhoneReceivesRestoresAndInstalls() throws Exception {
        NewProcess.start();
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        // The group owner is .1 on its hotspot's subnet.
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        OldPhone.stores();
        // The user has let this app be the messaging app for the restore.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        // What CreateGroupActivity does once its group is up, and the screen it opens on a link.
        DataTransferCenter center = DataTransferCenter.getInstance();
        assertTrue(center.startHttpServer());
        center.buildSocketServer();
        DataReceiveActivity recv = Robolectric.buildActivity(DataReceiveActivity.class).setup().get();
        // The QR code that it shows for its hotspot (AP2G), named as CreateGroupActivity names it.
        ApShareCircleInfo hotspot = ApShareCircleInfo.createApShareCircleInfo("New phone", 17, 3);
        hotspot.androidId = "c3";
        hotspot.userIcon = "d3";
        hotspot.isEncodeWifi = true;
        hotspot.genSSIDAndShareKey();
        QrInfo qr = new QrInfo();
        qr.t = "NO_PASSWD";
        qr.s = hotspot.SSID;
        qr.p = "";
        qr.g = 101;
        qr.m = "New phone";
        ProgressBar bar = recv.findViewById(R.id.task_pb);
        int[] most = {0};
        try (OtherPhone old = OtherPhone.start(OldPhone.class, "127.0.0.3",
                Collections.singletonMap("phone.qr", new Gson().toJson(qr)))) {
            try {
                OldPhone.waitFor(240, () -> {
                    most[0] = Math.max(most[0], bar.getProgress());
                    return recv.findViewById(R.id.rl_top_view_ing).getVisibility() == View.GONE;
                });
            } catch (AssertionError e) {
                throw new AssertionError(old.output(), e);
            }
            boolean passed = old.passed(60);
            assertTrue(old.output(), passed);
        }
        assertTrue(most[0] > 0);
        assertEquals(recv.getString(R.string.transfer_success),
                ((TextView) recv.findViewById(R.id.tv_result_tips)).getText().toString());
        assertEquals(recv.getString(R.string.restore_finished),
                ((TextView) recv.findViewById(R.id.ll_item_contact).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, rows(ContactsContract.RawContacts.CONTENT_URI));
        assertEquals(3, rows(Uri.parse("content://sms")));
        assertEquals(1, rows(CallLog.Calls.CONTENT_URI));

        // Nothing in the program starts the installer; the screens before it (ReceiveSoftActivity) set up the image loader.
        com.qihoo360.transfer.TransferApplication.getInstance().doInitImageLoader();
        OneKeyInstallerActivity installer = Robolectric.buildActivity(OneKeyInstallerActivity.class).setup().get();
        OldPhone.waitFor(10, () -> installer.myAdapter != null);
        // The received app is listed (beside any apk that an earlier run left in storage).
        assertTrue(installer.dataList.stream().anyMatch(app -> OldPhone.APP.equals(app.pkgName)));
        // The user lets this app install packages.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        installer.findViewById(R.id.btn_bottom).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        RestoreHistoryActivity history = Robolectric.buildActivity(RestoreHistoryActivity.class).setup().get();
        OldPhone.waitFor(10, () -> ((StickyListHeadersListView) history.findViewById(R.id.restoreDataListView)).getAdapter() != null);
        // One restore (one header) of contacts, call log and messages.
        assertEquals(1, history.headerList.size());
        assertEquals(3, ((StickyListHeadersListView) history.findViewById(R.id.restoreDataListView)).getAdapter().getCount());
    }
}
