package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.os360.dotstub.download.DownloadManager;
import com.os360.dotstub.market.AppMarketServer;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.transfer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The must-have apps screen: lists the market's apps that the phone lacks, downloads the one asked
 * for with progress, hands it to the installer; a failed download shows retry and retrying works.
 */
@RunWith(RobolectricTestRunner.class)
public class PreDownLoadActiviryTest {
    private static final String PKG = "org.example.notes";
    private static final String PKG_RETRY = "org.example.paint";
    private final byte[] apk = new byte[2 * 1024 * 1024];
    private AppMarketServer market;
    private ActivityController<PreDownLoadActiviry> controller;

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadManager.getInstance().setDownDirPath(Files.createTempDirectory(app.getCacheDir().toPath(), "predown").toString());
    }

    private AppMarketServer startMarket() throws Exception {
        AppMarketServer m = new AppMarketServer();
        m.publish(new AppMarketServer.App(PKG, "Notes", "2.1", 21, apk, "Keeps notes"));
        m.publish(new AppMarketServer.App(PKG_RETRY, "Paint", "1.0", 3, apk, "Draws"));
        m.start();
        m.useAsProxy();
        return m;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        market.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private View row(PreDownLoadActiviry activity, String pkg) {
        activity.downListView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        activity.downListView.layout(0, 0, 720, 1280);
        for (int i = 0; i < activity.downInfoList.size(); i++) {
            if (pkg.equals(activity.downInfoList.get(i).pkgName)) {
                return activity.downListView.getChildAt(i);
            }
        }
        return null;
    }

    private static String button(View row) {
        return ((Button) row.findViewById(R.id.task_action_btn)).getText().toString();
    }

    // One test: the download kit's singletons outlive a test, so a second one would meet the first's tasks.
    @Test
    public void downloadsWithProgressInstallsAndRetriesAFailedDownload() throws Exception {
        market = startMarket();
        controller = Robolectric.buildActivity(PreDownLoadActiviry.class).setup();
        final PreDownLoadActiviry activity = controller.get();
        waitFor(() -> activity.myAdapter != null);
        assertEquals(2, activity.downInfoList.size());
        final View row = row(activity, PKG);
        assertEquals(activity.getString(R.string.action_download), button(row));

        row.findViewById(R.id.task_action_btn).performClick();
        final int[] maxProgress = {0};
        waitFor(() -> {
            maxProgress[0] = Math.max(maxProgress[0], ((ProgressBar) row.findViewById(R.id.task_pb)).getProgress());
            return activity.getString(R.string.download_btn_install).equals(button(row));
        });
        PreDownLoadActiviry$DownInfo info = null;
        for (PreDownLoadActiviry$DownInfo item : activity.downInfoList) {
            if (PKG.equals(item.pkgName)) {
                info = item;
            }
        }
        assertEquals(1004, info.status);
        assertTrue(maxProgress[0] > 0);
        assertEquals(apk.length, new File(info.filePath).length());

        row.findViewById(R.id.task_action_btn).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The market goes away: the other app's download fails and offers retry; the retry completes.
        final View other = row(activity, PKG_RETRY);
        market.stop();
        other.findViewById(R.id.task_action_btn).performClick();
        waitFor(() -> activity.getString(R.string.action_retry).equals(button(other)));
        market = startMarket();
        other.findViewById(R.id.task_action_btn).performClick();
        waitFor(() -> activity.getString(R.string.download_btn_install).equals(button(other)));
    }
}
