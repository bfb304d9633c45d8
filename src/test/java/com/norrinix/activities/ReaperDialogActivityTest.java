package com.norrinix.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.qihoo360.feichuan.activity.SendAndReceiveScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaperDialogActivityTest {

    /** The installed dialog names the app that was installed. */
    @Test
    public void namesTheInstalledApp() {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaperDialogActivity.class).putExtra("packageName", notes.packageName);
        ReaperDialogActivity dialog = Robolectric.buildActivity(ReaperDialogActivity.class, intent).setup().get();
        assertTrue(SendAndReceiveScreensTest.showsText(dialog.getWindow().getDecorView(), "Notes"));
    }
}
