package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivitiesTest {

    private static Intent started(Class<? extends Activity> screen, String pkgName, String localPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("pkgName", pkgName).putExtra("localPath", localPath);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A notification of an installed app opens that app. */
    @Test
    public void firstOpensTheGivenPackage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = started(NotificationFirstActivity.class, app.getPackageName(), "");
        assertEquals("com.qihoo360.transfer.ui.activity.TransferActivity", opened.getComponent().getClassName());
    }

    /** An app that isn't installed falls back to its APK, shared through the file provider, or without one to the home screen. */
    @Test
    public void lastFallsBackToTheApkOrTheHomeScreen() throws Exception {
        // The file provider keeps its roots per process; each test runs in new app folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "notes.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        Intent install = started(NotificationLastActivity.class, "org.example.notes", apk.getPath());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.qihoo360.transfer.fileprovider/files/notes.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        apk.delete();
        Intent home = started(NotificationLastActivity.class, "org.example.notes", apk.getPath());
        assertEquals("com.qihoo360.transfer.action.HOME", home.getAction());
    }
}
