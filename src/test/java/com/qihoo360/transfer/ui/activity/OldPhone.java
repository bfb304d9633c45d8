package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.SmsProvider;
import com.qihoo360.feichuan.activity.ConnectingActivity;
import com.qihoo360.feichuan.engine.MediaLoadTest;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The old phone of {@link PhoneMoveTest}, run by {@link com.qihoo360.OtherPhone} in its own JVM at
 * 127.0.0.3: from the launcher it scans the new phone's QR code (-Dphone.qr) and links to its
 * group, takes every category on the choose screen and sends; the send screen ends on its success
 * header.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldPhone {
    static final String APP = "org.example.notes";

    static void waitFor(long seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * On a send or receive screen, each row's done mark and the app row's flash mark show only
     * with their picture, the flash mark on the app row alone; returns whether a row shows done.
     */
    static boolean marksShowWithTheirPictures(android.app.Activity screen, int appRow, int... rows) {
        boolean done = false;
        for (int id : rows) {
            ImageView mark = screen.findViewById(id).findViewById(R.id.img_done);
            ImageView flash = screen.findViewById(id).findViewById(R.id.img_title_icon);
            assertTrue(!mark.isShown() || mark.getDrawable() != null);
            assertTrue(!flash.isShown() || id == appRow && flash.getDrawable() != null);
            done |= mark.isShown();
        }
        return done;
    }

    static void stores() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(MediaLoadTest.MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The old phone's contacts (Ann, Bob), three messages and a call. */
    static void contactsMessagesAndACall() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (String who : new String[] {"Ann", "Bob"}) {
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.RawContacts.ACCOUNT_NAME, "phone");
            long raw = Long.parseLong(cr.insert(ContactsContract.RawContacts.CONTENT_URI, contact).getLastPathSegment());
            ContentValues name = new ContentValues();
            name.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, who);
            cr.insert(ContactsContract.Data.CONTENT_URI, name);
        }
        for (int i = 0; i < 3; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", "5550100");
            sms.put("body", "hello " + i);
            sms.put("date", 1500000000000L + i);
            sms.put("type", 1);
            cr.insert(Uri.parse("content://sms"), sms);
        }
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "5550100");
        call.put(CallLog.Calls.DATE, 1500000000000L);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        cr.insert(CallLog.Calls.CONTENT_URI, call);
    }

    static void media(Uri uri, String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), new byte[size]);
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.SIZE, (long) size);
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, 1L);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        v.put(MediaStore.Images.Media.DATE_TAKEN, 5L);
        v.put(MediaStore.Audio.Media.TITLE, name);
        v.put(MediaStore.Audio.Media.ARTIST, "x");
        v.put(MediaStore.Audio.Media.DURATION, 2000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    /** Scrolls {@code view} into its window as a user would; true when it then shows whole there. */
    static boolean scrollsWholeIntoWindow(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** An installed app whose apk (70000 bytes) is on the card. */
    static void app(String name) throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), name + ".apk");
        Files.write(apk.toPath(), new byte[70000]);
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        app.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @Test
    public void sendsEverythingToTheNewPhone() throws Exception {
        // Its log is in the failure message of PhoneMoveTest.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        stores();
        contactsMessagesAndACall();
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", 3000);
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg", 4000);
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", 50000);
        app(APP);

        // The user starts the program, taps Old phone and points the camera at the new phone's QR code.
        TransferActivity launcher = Robolectric.buildActivity(TransferActivity.class).setup().get();
        launcher.findViewById(R.id.btn_old_phone).performClick();
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        String qr = System.getProperty("phone.qr");
        assertEquals(qr, scan.decodeFrame(QRCodeUtil.createQRImage(qr, 400, 400, null)));
        Robolectric.buildActivity(ConnectingActivity.class, shadowOf(scan).getNextStartedActivity()).setup();
        // The system joins the new phone's hotspot and hands out an address.
        WifiManager wifi = (WifiManager) scan.getSystemService(Context.WIFI_SERVICE);
        String ssid = CreateGroupActivity.mQrInfo.s;
        waitFor(30, () -> wifi.getConfiguredNetworks().stream().anyMatch(c -> c.SSID.contains(ssid)));
        // On the connection the program is joining: its own reconnect writes that same info back.
        WifiInfo joined = wifi.getConnectionInfo();
        shadowOf(joined).setSSID(ssid);
        shadowOf(joined).setInetAddress(InetAddress.getByName("127.0.0.3"));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, the new phone
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf((ConnectivityManager) scan.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        scan.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // Once linked, the scan screen opens the choose screen.
        waitFor(30, () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent chooseIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(TransferDataActivity.class.getName(), chooseIntent.getComponent().getClassName());

        TransferDataActivity choose = Robolectric.buildActivity(TransferDataActivity.class, chooseIntent).setup().get();
        waitFor(30, () -> !choose.progressDialog.isShowing());
        assertEquals("2", ((TextView) choose.findViewById(R.id.iv_contact).findViewById(R.id.tv_size)).getText().toString());
        choose.findViewById(R.id.btn_bottom).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        DataSendActivity send = Robolectric.buildActivity(DataSendActivity.class, next).setup().get();
        ProgressBar bar = send.findViewById(R.id.task_pb);
        int[] most = {0};
        boolean[] doneMidway = {false};
        waitFor(150, () -> {
            most[0] = Math.max(most[0], bar.getProgress());
            boolean sending = send.findViewById(R.id.rl_top_view_ing).getVisibility() == View.VISIBLE;
            doneMidway[0] |= marksShowWithTheirPictures(send, R.id.trans_app, R.id.trans_contact, R.id.trans_sms,
                    R.id.trans_call_log, R.id.trans_settings, R.id.trans_picture, R.id.trans_video, R.id.trans_audio,
                    R.id.trans_app, R.id.trans_other) && sending;
            return !sending;
        });
        assertTrue(most[0] > 0);
        // A row done while others still send shows its done mark.
        assertTrue(doneMidway[0]);
        assertEquals(send.getString(R.string.trans_send_success),
                ((TextView) send.findViewById(R.id.tv_result_tips)).getText().toString());
        // The finished send shows its result without the in-progress texts.
        assertTrue(send.findViewById(R.id.tv_result_tips).isShown());
        assertFalse(send.findViewById(R.id.tv_percent).isShown());
        assertEquals(send.getString(R.string.trans_has_send) + "2/2" + send.getString(R.string.item),
                ((TextView) send.findViewById(R.id.trans_contact).findViewById(R.id.tv_content)).getText().toString());
        // A row's kind and status stand apart, and with its progress line shown (as while it sends) its marks stay in the row.
        View row = send.findViewById(R.id.trans_contact);
        TextView status = row.findViewById(R.id.tv_content);
        assertTrue(status.getLeft() + status.getPaddingLeft() > row.findViewById(R.id.tv_tile).getRight());
        row.findViewById(R.id.pg_progress).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.findViewById(R.id.img_done).getRight() <= row.getWidth());
    }
}
