package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.MediaLoadTest;
import com.qihoo360.feichuan.update.UpdateSelfActivity;
import com.qihoo360.transfer.TransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /** The text of view {@code id} in the tab whose list is {@code list}. */
    private static String text(View list, int id) {
        return ((TextView) ((View) list.getParent()).findViewById(id)).getText().toString();
    }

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
        // The Apps, Videos and Music tabs open with their select-all word.
        String selectAll = screen.getString(android.R.string.selectAll);
        assertEquals(selectAll, text(screen.findViewById(R.id.apk_grid), R.id.select_all_text));
        assertEquals(selectAll, text(screen.findViewById(R.id.lv_music), R.id.select_all_text));
        assertEquals(selectAll, text(screen.findViewById(R.id.video_list), R.id.selectAll_text));
        // The picture tab opens on its albums: that mode button is the selected one, and each shows its word.
        assertTrue(screen.findViewById(R.id.show_album_type).isSelected());
        assertFalse(screen.findViewById(R.id.show_image_type).isSelected());
        assertEquals(screen.getString(R.string.button_albums), CreateGroupActivityTest.word(screen, R.id.show_album_type));
        assertEquals(screen.getString(R.string.imagetab), CreateGroupActivityTest.word(screen, R.id.show_image_type));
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

    /** The floating Menu leaves the Files list's end clear: a tap on the last file's tick box ticks it. */
    @Test
    public void lastFileIsTickedByItsBox() throws Exception {
        for (int i = 0; i < 12; i++) {
            java.nio.file.Files.write(new java.io.File(Environment.getExternalStorageDirectory(), "f" + i + ".txt").toPath(), new byte[1]);
        }
        MainTabActivity screen = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.rl_mem_inner).performClick();
        ListView files = screen.findViewById(R.id.listView_fb_base_list);
        for (int i = 0; i < 500 && (files.getAdapter() == null || files.getAdapter().getCount() < 12); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        files.setSelection(files.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        com.qihoo360.widget.CheckBox box = files.getChildAt(files.getChildCount() - 1).findViewById(R.id.exlist_item_dir_checkbox);
        Rect shown = new Rect();
        assertTrue(box.getGlobalVisibleRect(shown));
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
    }

    /** Recreating the screen, as a turn of the phone does, leaves neither the old screen nor its tabs with the shared centers or the download receiver. */
    @Test
    public void recreatedScreenLeavesNoOldListeners() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity old = controller.get();
        List<Fragment> oldTabs = new ArrayList<>(old.getSupportFragmentManager().getFragments());
        BroadcastReceiver oldReceiver = old.completeReceiver;
        controller.recreate();
        List<Object> listeners = new ArrayList<>();
        listeners.addAll(ReflectionHelpers.<List<?>>getField(DataCenter.getInstance(), "dataCenterChangedCallBacks"));
        listeners.addAll(ReflectionHelpers.<List<?>>getField(DataCenter.getInstance(), "dataLoadTaskEndCallBacks"));
        listeners.addAll(ReflectionHelpers.<List<?>>getField(DataTransferCenter.getInstance(), "dataTransferCallBacks"));
        listeners.addAll(ReflectionHelpers.<List<?>>getField(DataTransferCenter.getInstance(), "sendOrRecvFileProgressCallbacks"));
        assertEquals(5, oldTabs.size());
        for (Fragment tab : oldTabs) {
            assertFalse(tab.getClass().getSimpleName(), listeners.contains(tab));
        }
        assertFalse(listeners.contains(old));
        assertFalse(shadowOf(TransferApplication.getInstance()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).contains(oldReceiver));
    }

    /** A finished update download is offered for install only when its MD5 is the one the update server gave. */
    @Test
    public void updateIsOfferedForInstallOnlyWhenItsMd5Matches() throws Exception {
        MainTabActivity screen = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent update = new Intent(screen, UpdateSelfActivity.class).putExtra("versionName", "2.0")
                .putExtra("appMd5", "5289df737df57326fcdd22597afb1fac"); // MD5 of the bytes 1, 2, 3
        Robolectric.buildActivity(UpdateSelfActivity.class, update).setup().get().findViewById(R.id.btn_update).performClick();
        File downloaded = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "360feichuan.apk");
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DataCenter.getInstance().downSelfId);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        Files.write(downloaded.toPath(), new byte[] {9, 9, 9});
        screen.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());

        Files.write(downloaded.toPath(), new byte[] {1, 2, 3});
        screen.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(downloaded.length(), screen.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
    }
}
