package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.download.DownloadManager;
import com.qihoo360.feichuan.update.UpdateServer;
import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class UpdateSelfActivityTest {

    /** The update screen shows the new version and, on "update", the kit downloads its APK with progress. */
    @Test
    public void updateDownloadsTheNewVersionWithProgress() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        byte[] apk = new byte[256 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 17 + 3);
        }
        UpdateServer server = new UpdateServer();
        server.publish(2, "2.0", "Faster moves", apk);
        server.start();
        server.useAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File dir = Files.createTempDirectory("update").toFile();
        DownloadManager.getInstance().setDownDirPath(dir.getPath());
        final AtomicLong progress = new AtomicLong();
        final CountDownLatch complete = new CountDownLatch(1);
        DotStub.getInstance(app).getDownloadMTBuilder().buildCallbackListener(new DownloadMultiTaskListener() {
            public void updateStatus(String pkgName, DataInfo.Status status, int p) { }
            public void updateStatus(DataInfo dataInfo) { }
            public void updateProgress(DataInfo dataInfo) {
                progress.set(dataInfo.progressSize);
            }
            public void update(Map<String, DataInfo> taskMap) {
                DataInfo task = taskMap.get(app.getPackageName());
                if (task != null && task.status == DataInfo.Status.DOWN_COMPLETE) {
                    complete.countDown();
                }
            }
        });

        Intent intent = new Intent(app, UpdateSelfActivity.class)
                .putExtra("versionCode", "2").putExtra("versionName", "2.0")
                .putExtra("fileSize", (long) apk.length).putExtra("updateLogEng", "Faster moves")
                .putExtra("downUrl", "http://" + new java.net.URL(com.qihoo360.feichuan.update.UpdateRequest.UPDATE_URL).getHost() + "/apk/update.apk");
        UpdateSelfActivity screen = Robolectric.buildActivity(UpdateSelfActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.tv_VersionName, "2.0"),
                ((TextView) screen.findViewById(R.id.tv_VersionName)).getText().toString());
        screen.findViewById(R.id.rl_Update).performClick();
        assertEquals(screen.getString(R.string.download_toast_title), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        assertTrue(complete.await(30, TimeUnit.SECONDS));
        server.stop();
        assertEquals(apk.length, progress.get());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, app.getPackageName() + "2.apk").toPath()));
    }
}
