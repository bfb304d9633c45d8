package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qihoo360.OtherPhone;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.transfer.R;
import com.qihoo360.xysdk.wifi.direct.WifiDirectSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Send, receive and restore across two ends: this JVM is the new phone at 127.0.0.1, which opens
 * its Wi-Fi Direct group from the launcher; the {@link OldPhone} (second JVM, 127.0.0.3) scans the
 * QR code off its screen, joins the group and sends contacts, messages, call log, two images, a
 * song and an app. The new phone's receive screen writes the three stores; the app is offered for
 * install and the restore kept in the history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** The text of the QR code that the screen shows, as the old phone's camera reads it. */
    private static String qrOnScreen(CreateGroupActivity screen) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrimage)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void oldPhoneSendsAndNewPhoneReceivesRestoresAndInstalls() throws Exception {
        NewProcess.start();
        WifiDirectSystem.newProcess();
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.direct.prefix", "127.0.0.");
        // The group owner is .1 on its group's subnet.
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        OldPhone.stores();
        // The user has let this app be the messaging app for the restore, and location is on.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The user starts the program and taps New phone: the group screen forms a Wi-Fi Direct
        // group and shows its QR code.
        TransferActivity launcher = Robolectric.buildActivity(TransferActivity.class).setup().get();
        launcher.findViewById(R.id.btn_new_phone).performClick();
        ActivityController<CreateGroupActivity> groupScreen =
                Robolectric.buildActivity(CreateGroupActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        CreateGroupActivity group = groupScreen.get();
        View shown = group.findViewById(R.id.group_createok_bg);
        WifiDirectSystem.formGroupUntil(group, () -> shown.getVisibility() == View.VISIBLE);
        String qr = qrOnScreen(group);
        assertTrue(qr, qr.contains("\"g\":103"));
        int[] most = {0};
        boolean[] doneMidway = {false};
        DataReceiveActivity recv = null;
        try (OtherPhone old = OtherPhone.start(OldPhone.class, "127.0.0.3", Collections.singletonMap("phone.qr", qr))) {
            try {
                // Once the old phone links, the group screen opens the receive screen.
                OldPhone.waitFor(60, () -> shadowOf(group).peekNextStartedActivity() != null);
                recv = Robolectric.buildActivity(DataReceiveActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
                // The group screen finished as it opened it: the system destroys a finished screen,
                // which Robolectric leaves to its host.
                assertTrue(group.isFinishing());
                groupScreen.pause().stop().destroy();
                // Its title and percent stand in the window while it waits and receives.
                assertTrue(recv.findViewById(R.id.tv_top_title).getGlobalVisibleRect(new Rect()));
                assertTrue(recv.findViewById(R.id.tv_percent).getGlobalVisibleRect(new Rect()));
                ProgressBar bar = recv.findViewById(R.id.task_pb);
                View receiving = recv.findViewById(R.id.rl_top_view_ing);
                DataReceiveActivity screen = recv;
                OldPhone.waitFor(240, () -> {
                    most[0] = Math.max(most[0], bar.getProgress());
                    boolean receivingNow = receiving.getVisibility() == View.VISIBLE;
                    doneMidway[0] |= OldPhone.marksShowWithTheirPictures(screen, R.id.ll_item_app, R.id.ll_item_contact,
                            R.id.ll_item_sms, R.id.ll_item_call, R.id.ll_item_settings, R.id.ll_item_pic,
                            R.id.ll_item_video, R.id.ll_item_audio, R.id.ll_item_app, R.id.ll_item_other) && receivingNow;
                    return !receivingNow;
                });
            } catch (AssertionError e) {
                throw new AssertionError(old.output(), e);
            }
            boolean passed = old.passed(60);
            assertTrue(old.output(), passed);
        }
        assertTrue(most[0] > 0);
        // A row done while others are still received shows its done mark.
        assertTrue(doneMidway[0]);
        assertEquals(recv.getString(R.string.transfer_success),
                ((TextView) recv.findViewById(R.id.tv_result_tips)).getText().toString());
        assertTrue(recv.findViewById(R.id.tv_result_tips).isShown());
        assertFalse(recv.findViewById(R.id.tv_percent).isShown());
        // The last row received (Apps) scrolls fully into the window.
        assertTrue(OldPhone.scrollsWholeIntoWindow(recv.findViewById(R.id.ll_item_app)));
        assertEquals(recv.getString(R.string.restore_finished),
                ((TextView) recv.findViewById(R.id.ll_item_contact).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(recv.getString(R.string.transfer_finished) + "1/1" + recv.getString(R.string.file),
                ((TextView) recv.findViewById(R.id.ll_item_app).findViewById(R.id.tv_content)).getText().toString());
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
