package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.norrinix.platform.AdPlatformStandIn;
import com.norrinix.provider.ReaperProvider;
import com.os360.dotstub.download.DownloadManager;
import com.os360.dotstub.market.AppMarketServer;
import com.qihoo360.feichuan.update.UpdateServer;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    private final UpdateServer updates = new UpdateServer();

    @Before
    public void setUp() throws Exception {
        // the launcher asks for updates on start: the stand-in answers, with no release unless published
        updates.start();
        updates.useAsProxy();
        // the exit flag is static: a process ends on exit, a test's sandbox goes on
        TransferActivity.isExit = false;
    }

    @After
    public void tearDown() {
        updates.stop();
    }

    private static TransferActivity start() {
        return Robolectric.buildActivity(TransferActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setLocation(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** No frames are drawn here: runs the drawer's slide frame by frame. */
    private static void slide(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchShowsButtonsTitleDrawerAndExitsOnSecondBack() {
        TransferActivity activity = start();
        Button oldPhone = activity.findViewById(R.id.btn_old_phone);
        Button newPhone = activity.findViewById(R.id.btn_new_phone);
        assertEquals(activity.getString(R.string.ts_old_phone), oldPhone.getText().toString());
        assertEquals(activity.getString(R.string.ts_new_phone), newPhone.getText().toString());
        assertTrue(oldPhone.isShown() && newPhone.isShown());
        TextView title = activity.findViewById(R.id.nav_title);
        assertEquals(activity.getString(R.string.title), title.getText().toString());

        DrawerLayout drawer = activity.findViewById(R.id.slide_menu);
        RelativeLayout menuButton = activity.findViewById(R.id.nav_btn_menu);
        assertEquals(activity.getString(R.string.button_menu), ((TextView) menuButton.getChildAt(1)).getText().toString());
        menuButton.performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.findViewById(R.id.menu_help).isShown());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        slide(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.txt_confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTwoSecondsOnlyWarnsAgain() {
        TransferActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void bannerSlotShowsTheAdOfItsPosition() throws Exception {
        AdPlatformStandIn platform = new AdPlatformStandIn().asHttpProxy();
        try {
            platform.position("1167", "banner_adv", "first", 0, "huayi_abroad:space_home");
            platform.campaign("space_home", "c1", "Backup your phone", "Move everything in one tap",
                    "http://click.adhost.example/c1", null, null);
            Robolectric.setupContentProvider(ReaperProvider.class);
            TransferActivity activity = start();
            LinearLayout slot = activity.findViewById(R.id.ad_container);
            await(() -> slot.getChildCount() > 0);

            assertEquals("[space_home]", platform.pulls.toString());
            TextView adTitle = slot.getChildAt(0).findViewById(R.id.title);
            assertEquals("Backup your phone", adTitle.getText().toString());
        } finally {
            platform.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oldPhoneOpensTheScanScreenWhichRefusesACodeThatIsNotAGroups() {
        TransferActivity activity = start();
        nextStarted();
        activity.findViewById(R.id.btn_old_phone).performClick();
        Intent scan = nextStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertFalse(TransferApplication.getInstance().curIsServer);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertNull(capture.decodeFrame(QRCodeUtil.createQRImage("http://example.com/", 400, 400, null)));
        assertEquals(capture.getString(R.string.qrcode_connect_errormsg), ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
    }

    @Test
    public void newPhoneAsksForLocationFirstThenCreatesTheGroup() {
        setLocation(false);
        TransferActivity activity = start();
        nextStarted();
        activity.findViewById(R.id.btn_new_phone).performClick();
        QKAlertDialog gps = (QKAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.open_gps_for_create),
                ((TextView) gps.findViewById(com.dalrira.android.app.R.id.message)).getText().toString());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        setLocation(true);
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        Intent create = nextStarted();
        assertEquals(CreateGroupActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(TransferApplication.getInstance().curIsServer);
    }

    @Test
    public void drawerMenuAndTopBarOpenHelpAndFeedback() {
        TransferActivity activity = start();
        nextStarted();
        activity.findViewById(R.id.menu_help).performClick();
        assertEquals(WebHelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.menu_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the top bar's Feedback opens it too
        activity.findViewById(R.id.nav_btn_skip).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void newVersionShowsInTheMenuAndOpensTheUpdateScreen() throws Exception {
        updates.publish(7, "2.0", "fixes", new byte[] {1, 2, 3});
        TransferActivity activity = start();
        View menuNew = activity.findViewById(R.id.menu_new);
        await(() -> menuNew.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menuNew.getVisibility());

        nextStarted();
        menuNew.performClick();
        Intent[] update = new Intent[1];
        await(() -> (update[0] = nextStarted()) != null);
        assertEquals("com.qihoo360.feichuan.update.UpdateSelfActivity", update[0].getComponent().getClassName());
        assertEquals("7", update[0].getStringExtra("versionCode"));
    }

    @Test
    public void fileTransferAppIsDownloadedAndInstalledWhenAbsent() throws Exception {
        byte[] apk = {1, 2, 3, 4};
        AppMarketServer market = new AppMarketServer();
        market.start();
        try {
            TransferActivity activity = start();
            String url = ReflectionHelpers.getField(activity, "feichu_url");
            market.publishFile(URI.create(url).getPath(), new AppMarketServer.App("com.qihoo360.feichuan", "", "", 1, apk, ""));
            market.useAsProxy();
            // the file provider keeps the roots of the app folders it met first; this run has new ones
            ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
            DownloadManager.getInstance().setDownDirPath(activity.getFilesDir().getPath());
            nextStarted();
            activity.findViewById(R.id.tv_install).performClick();
            QKAlertDialog offer = (QKAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.download_feichuan_aink_tip),
                    ((TextView) offer.findViewById(com.dalrira.android.app.R.id.message)).getText().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            Intent[] install = new Intent[1];
            await(() -> (install[0] = nextStarted()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            String file = install[0].getData().getLastPathSegment();
            assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), file).toPath()));
        } finally {
            market.stop();
        }
    }

    @Test
    public void fileTransferAppIsStartedWhenPresent() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.qihoo360.feichuan";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        TransferActivity activity = start();
        nextStarted();
        activity.findViewById(R.id.tv_install).performClick();
        assertEquals(new ComponentName("com.qihoo360.feichuan", "com.qihoo360.feichuan.activity.SplashActivity"),
                nextStarted().getComponent());
    }
}
