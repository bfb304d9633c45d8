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
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.download.DownloadInfo;
import com.os360.dotstub.download.DownloadManager;
import com.os360.dotstub.market.AppMarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DotStubMarketTest {
    private static final String PKG = "org.example.notes";
    private static final String PKG_PAINT = "org.example.paint";
    private final byte[] apk = new byte[300 * 1024];
    private AppMarketServer market;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        market = new AppMarketServer();
        market.publish(new AppMarketServer.App(PKG, "Notes", "2.1", 21, apk, "Keeps notes"));
        market.publish(new AppMarketServer.App(PKG_PAINT, "Paint", "1.0", 3, apk, "Draws"));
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
        final AtomicReference<List<DataInfo>> answer = new AtomicReference<List<DataInfo>>();
        final CountDownLatch done = new CountDownLatch(1);
        new DotStub.QueryBuilder(app).buildByPakgeName(new String[]{PKG, "org.example.unlisted"})
                .buildCallbackListener(new QueryCallbackListenerAdapter() {
                    @Override
                    public void responseAppInfo(List<DataInfo> d) {
                        answer.set(d);
                        done.countDown();
                    }
                }).executeQerryByPkgNamesV3();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(1, answer.get().size());
        DataInfo info = answer.get().get(0);
        assertEquals(PKG, info.packageName);
        assertEquals("Notes", info.showName);
        assertEquals(apk.length, info.fileSize);
        assertTrue(info.iconUrl.endsWith("/icon/" + PKG + ".png"));
    }

    @Test
    public void downloadWritesTheApkAndRecordsItComplete() throws Exception {
        File dir = Files.createTempDirectory("dotstub").toFile();
        DownloadManager.getInstance().setDownDirPath(dir.getPath());
        final CountDownLatch complete = new CountDownLatch(1);
        DataInfo info = new DataInfo();
        info.packageName = PKG_PAINT;
        info.showName = "Paint";
        info.versionCode = "3";
        info.fileSize = apk.length;
        info.downUrl = "http://api.store.example/apk/" + PKG_PAINT + ".apk";
        DotStub.DownloadMultiTaskBuiler builder = DotStub.getInstance(app).getDownloadMTBuilder();
        DownloadMultiTaskListener listener = new DownloadMultiTaskListener() {
            public void updateStatus(String pkgName, DataInfo.Status status, int progress) { }
            public void update(Map<String, DataInfo> taskMap) { }
            public void updateProgress(DataInfo dataInfo) { }
            public void updateStatus(DataInfo dataInfo) {
                if (dataInfo.status == DataInfo.Status.DOWN_COMPLETE) {
                    complete.countDown();
                }
            }
        };
        builder.buildCallbackListener(listener);
        builder.excuteByPackageName(info);
        assertTrue(complete.await(30, TimeUnit.SECONDS));
        builder.removeCallbackListener(listener);
        DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName(PKG_PAINT);
        assertEquals(DataInfo.Status.DOWN_COMPLETE, task.status);
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, PKG_PAINT + "3.apk").toPath()));
    }

    @Test
    public void installHandsTheFileToThePackageInstaller() throws Exception {
        File file = File.createTempFile("notes", ".apk");
        Files.write(file.toPath(), apk);
        DownloadInfo downloaded = new DownloadInfo(PKG, "http://api.store.example/apk/" + PKG + ".apk");
        downloaded.setDownPath(file.getPath());
        downloaded.setTotal(apk.length);
        downloaded.setChannel(-2);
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
    }
}
