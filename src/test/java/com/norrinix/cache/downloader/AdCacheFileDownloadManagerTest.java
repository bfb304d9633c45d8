package com.norrinix.cache.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.LinearLayout;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.policy.BannerPolicy$BannerAdListener;
import com.norrinix.loader.policy.BannerPolicy$Builder;
import com.norrinix.platform.AdPlatformStandIn;
import com.norrinix.provider.ReaperProvider;
import com.qihoo360.transfer.TransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCacheFileDownloadManagerTest {

    @Test
    public void appAdClickDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = new byte[50000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        AdPlatformStandIn platform = new AdPlatformStandIn().asHttpProxy();
        platform.position("app_banner", "banner_adv", "first", 0, "huayi_abroad:space_app");
        platform.campaign("space_app", "c2", "Play the game", "A fine game", "http://click.adhost.example/c2",
                "http://dl.adhost.example/apk/c2.apk", "com.example.game");
        platform.apk("c2.apk", apk);
        Robolectric.setupContentProvider(ReaperProvider.class);
        // Android starts the library's download service when it is bound; Robolectric leaves that to the test
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        ReflectionHelpers.setStaticField(AdCacheFileDownloadManager.class, "instance", null);
        try {
            List<String> heard = new ArrayList<>();
            LinearLayout container = new LinearLayout(app);
            ReaperApi api = ((TransferApplication) app).getReaperApi();
            AdRequester requester = api.getAdRequester("app_banner", false);
            requester.setAdRequestPolicy(new BannerPolicy$Builder().setAdContainer(container)
                    .setListener(new BannerPolicy$BannerAdListener() {
                        public void onAdReady(int i) { heard.add("ready"); }
                        public void onAdPresent() { }
                        public void onAdClick() { heard.add("click"); }
                        public void onAdDismissed() { }
                        public void onAdFailed(int i) { heard.add("failed:" + i); }
                    }).build());
            requester.requestAd();
            for (int i = 0; i < 200 && heard.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("[ready]", heard.toString());

            container.getChildAt(0).performClick();
            Intent install = null;
            for (int i = 0; i < 200 && install == null; i++) {
                Thread.sleep(50);
                // the library hands its callbacks to the main thread a few ms apart
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                install = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("no install", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.qihoo360.transfer.reaper.provider.ReaperFileProvider", install.getData().getAuthority());
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    got.write(buf, 0, n);
                }
            }
            assertArrayEquals(apk, got.toByteArray());
        } finally {
            platform.stop();
        }
    }
}
