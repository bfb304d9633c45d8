package com.os360.dotstub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.callback.InstallCallbackListener;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.download.DownloadInfo;
import com.os360.dotstub.download.DownloadManager;
import com.os360.dotstub.market.AppMarketServer;
import com.os360.dotstub.ui.DownloadActivityTest;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DotStubMarketTest {
    private static final String PKG = "org.example.notes";
    private static final String PKG_PAINT = "org.example.paint";
    private final byte[] apk = new byte[300 * 1024];
    private final byte[] apkPaint = new byte[250 * 1024];
    private AppMarketServer market;
    private Application app;

    @Before
    public void setUp() throws Exception {
        DownloadActivityTest.newKit();
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        for (int i = 0; i < apkPaint.length; i++) {
            apkPaint[i] = (byte) (i * 17 + 3);
        }
        market = new AppMarketServer();
        market.publish(new AppMarketServer.App(PKG, "Notes", "2.1", 21, apk, "Keeps notes"));
        market.publish(new AppMarketServer.App(PKG_PAINT, "Paint", "1.0", 3, apkPaint, "Draws"));
        market.start();
        market.useAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DotStub.getInstance(app).setLogEnable(true);
    }

    @After
    public void tearDown() {
        market.stop();
    }

    @Test
    public void queryByPackageNameGivesTheMarketsApp() throws Exception {
        List<DataInfo> answer = DownloadActivityTest.query(app, PKG, "org.example.unlisted");
        assertEquals(1, answer.size());
        DataInfo info = answer.get(0);
        assertEquals(PKG, info.packageName);
        assertEquals("Notes", info.showName);
        assertEquals(apk.length, info.fileSize);
        assertTrue(info.iconUrl.endsWith("/icon/" + PKG + ".png"));
    }

    @Test
    public void twoDownloadsShowProgressPauseAndResumeAfterARestart() throws Exception {
        DownloadActivityTest.newKit();
        market.limitApkRate(100 * 1024);
        DownloadActivityTest.query(app, PKG, PKG_PAINT);
        final Set<String> progressed = ConcurrentHashMap.newKeySet();
        DotStub.DownloadMultiTaskBuiler builder = DotStub.getInstance(app).getDownloadMTBuilder();
        builder.buildCallbackListener(new DownloadMultiTaskListener() {
            public void updateStatus(String pkgName, DataInfo.Status status, int progress) { }
            public void update(Map<String, DataInfo> taskMap) { }
            public void updateStatus(DataInfo dataInfo) { }
            public void updateProgress(DataInfo dataInfo) {
                if (dataInfo.status == DataInfo.Status.DOWN_PROGRESS && dataInfo.progressSize > 0) {
                    progressed.add(dataInfo.packageName);
                }
            }
        });
        builder.excuteByPackageName(PKG);
        builder.excuteByPackageName(PKG_PAINT);
        DownloadActivityTest.waitFor(() -> progressed.size() == 2 ? progressed : null);
        builder.cancel(PKG);
        final DotStub.DataBuilder before = DotStub.getInstance(app).getDataBuilder();
        DownloadActivityTest.waitFor(() -> before.executeTaskByPkgName(PKG_PAINT).status == DataInfo.Status.DOWN_COMPLETE ? before : null);

        DownloadActivityTest.newKit();
        final DotStub.DataBuilder records = DotStub.getInstance(app).getDataBuilder();
        DataInfo paused = records.executeTaskByPkgName(PKG);
        assertEquals(DataInfo.Status.DOWN_SUSPEND, paused.status);
        assertTrue(paused.progressSize > 0 && paused.progressSize < apk.length);
        assertEquals(DataInfo.Status.DOWN_COMPLETE, records.executeTaskByPkgName(PKG_PAINT).status);
        DotStub.getInstance(app).getDownloadMTBuilder().executeAllByUser();
        DownloadActivityTest.waitFor(() -> records.executeTaskByPkgName(PKG).status == DataInfo.Status.DOWN_COMPLETE ? records : null);
        File dir = new File(DownloadManager.getInstance().getDownDirPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, PKG + "21.apk").toPath()));
        assertArrayEquals(apkPaint, Files.readAllBytes(new File(dir, PKG_PAINT + "3.apk").toPath()));
        DownloadActivityTest.newKit();
    }

    @Test
    public void installHandsTheFileToThePackageInstaller() throws Exception {
        File file = File.createTempFile("notes", ".apk");
        Files.write(file.toPath(), apk);
        DownloadInfo downloaded = new DownloadInfo(PKG, "http://api.store.example/apk/" + PKG + ".apk");
        downloaded.setDownPath(file.getPath());
        downloaded.setTotal(apk.length);
        downloaded.setChannel(-2);
        // The market's record of the app names the links to hit when its install begins.
        HttpServer tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final CountDownLatch begun = new CountDownLatch(1);
        tracker.createContext("/insbegin", e -> { begun.countDown(); e.sendResponseHeaders(200, -1); e.close(); });
        tracker.start();
        downloaded.setJsonData("{\"tkinsbegin\":[\"http://127.0.0.1:" + tracker.getAddress().getPort() + "/insbegin\"]}");
        new DownloadDataHelper(app).insert(downloaded, DownloadDataHelper.STATUS_COMPLETE, false);

        final CountDownLatch installed = new CountDownLatch(1);
        DotStub.getInstance(app).getInstallBuiler().buildCallbackListener(new InstallCallbackListener() {
            public void success(String pkgName, int code) { installed.countDown(); }
            public void fail(String pkgName) { }
            public void startInstall(String pkgName) { }
        }).buildByPakgeName(PKG).executeInstall();

        assertTrue(com.os360.dotstub.install.InstallManager.getInstance().isContanPkg(PKG));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(installed.await(10, TimeUnit.SECONDS));
        assertFalse(com.os360.dotstub.install.InstallManager.getInstance().isContanPkg(PKG));
        assertTrue(begun.await(10, TimeUnit.SECONDS));
        tracker.stop(0);
    }
}
