package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.download.DownLoadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivitiesTest {

    /** Posts the download notification as DownLoadManager does and opens the screen that its tap names. */
    private static Intent started(String pkgName, String localPath) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        DownLoadManager.getInstance().addNotication(localPath, "Notes", pkgName, null);
        Intent intent = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> screen = name.equals(NotificationFirstActivity.class.getName())
                ? NotificationFirstActivity.class : NotificationLastActivity.class;
        assertEquals(screen.getName(), name);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The notification of a download of an installed app opens that app. */
    @Test
    public void notificationOpensTheInstalledApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = started(app.getPackageName(), "");
        assertEquals("com.qihoo360.transfer.ui.activity.TransferActivity", opened.getComponent().getClassName());
    }

    /** An app that isn't installed falls back to its APK, shared through the file provider, or without one to the home screen. */
    @Test
    public void notificationFallsBackToTheApkOrTheHomeScreen() throws Exception {
        // The file provider keeps its roots per process; each test runs in new app folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "notes.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        Intent install = started("org.example.notes", apk.getPath());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.qihoo360.transfer.fileprovider/files/notes.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        apk.delete();
        Intent home = started("org.example.notes", apk.getPath());
        assertEquals("com.qihoo360.transfer.action.HOME", home.getAction());
    }
}
