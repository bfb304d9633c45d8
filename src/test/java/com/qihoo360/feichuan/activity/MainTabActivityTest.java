package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.MediaLoadTest;
import com.qihoo360.transfer.TransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /** The apps tab lists the installed apps and the image tab the phone's album; ticking it counts its file and size; with none ticked Send only asks for a file. */
    @Test
    public void tabsListThePhonesItemsTickingCountsAndSendWantsAFile() throws Exception {
        Robolectric.setupContentProvider(MediaLoadTest.MediaProvider.class, MediaStore.AUTHORITY);
        TransferApplication app = TransferApplication.getInstance();
        java.io.File photo = new java.io.File(app.getFilesDir(), "a.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            out.write(new byte[3]);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
        row.put(MediaStore.MediaColumns.SIZE, 3L);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.DATE_TAKEN, 1L);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app.getPackageManager()).installPackage(notes);

        MainTabActivity screen = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The controls with placeholder art show their words: the user menu a label, the others over their art.
        assertEquals(screen.getString(R.string.button_menu), ((TextView) ((ViewGroup) screen.findViewById(R.id.btn_user_menu)).getChildAt(1)).getText().toString());
        assertEquals(screen.getString(R.string.button_receive), screen.findViewById(R.id.main_recivedbtm).getContentDescription().toString());
        assertEquals(screen.getString(R.string.button_history), screen.findViewById(R.id.primectt).getContentDescription().toString());
        assertEquals(screen.getString(R.string.button_menu), screen.findViewById(R.id.choose_bar_icon).getContentDescription().toString());
        // The apps tab lists the installed app.
        GridView apps = screen.findViewById(R.id.apk_grid);
        for (int i = 0; i < 500 && apps.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("org.example.notes", ((AppInfo) apps.getAdapter().getItem(0)).pkgName);
        ListView albums = screen.findViewById(R.id.albumListView);
        for (int i = 0; i < 500 && albums.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.name)).getText().toString());

        TextView selected = screen.findViewById(R.id.selected_btn);
        albums.getChildAt(0).findViewById(R.id.select_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selected.getText().toString().endsWith("（1）"));
        assertEquals(3L, DataCenter.getInstance().currentSelectedFileTotalSize);

        albums.getChildAt(0).findViewById(R.id.select_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.sendbtn).performClick();
        assertTrue(selected.getText().toString().endsWith("（0）"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.selectfile), ShadowToast.getTextOfLatestToast());
        assertFalse(selected.isSelected());
    }
}
