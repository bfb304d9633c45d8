package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.MediaLoadTest;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.server.CloudDriveServer;
import com.qihoo360.filebrowser.netdisk.view.ListViewItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetDiskUploadSelectListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void browse_listsSortedFoldersThenFiles_opensSubFolder_andGoesBackUp() throws Exception {
        File root = folder("browse");
        new File(root, "b_dir").mkdirs();
        new File(root, "A_dir/inner.txt").getParentFile().mkdirs();
        Files.write(new File(root, "A_dir/inner.txt").toPath(), new byte[1]);
        for (String name : new String[] {"c.txt", "B.jpg", "noext", ".hidden.txt"}) {
            Files.write(new File(root, name).toPath(), new byte[1]);
        }
        final NetDiskUploadSelectListActivity activity = start(root);
        waitFor(() -> names(activity).size() == 4);
        assertEquals(Arrays.asList("A_dir", "b_dir", "B.jpg", "c.txt"), names(activity));

        shadowOf(activity.baseListView).performItemClick(0);
        waitFor(() -> names(activity).equals(Arrays.asList("inner.txt")));

        activity.qlLayout.findViewWithTag(root.getAbsolutePath()).performClick();
        waitFor(() -> names(activity).size() == 4);
        assertEquals(Arrays.asList("A_dir", "b_dir", "B.jpg", "c.txt"), names(activity));
    }

    @Test
    public void upload_tickedFilesCountOnTheButton_andReachTheDrive_noneTickedOnlyToasts() throws Exception {
        CloudDriveServer drive = new CloudDriveServer(tmp.newFolder("drive"));
        drive.start();
        try {
            System.setProperty("netdisk.server", drive.getUrl());
            File root = folder("upload");
            Files.write(new File(root, "a.txt").toPath(), "hello".getBytes("UTF-8"));
            Files.write(new File(root, "b.txt").toPath(), "world".getBytes("UTF-8"));
            final NetDiskUploadSelectListActivity activity = start(root);
            waitFor(() -> activity.baseListView.getChildCount() == 2);
            Button upload = (Button) activity.findViewById(R.id.bottom_upload_button);

            upload.performClick();
            assertEquals(activity.getString(R.string.netdisk_upload_none), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            ((ListViewItem) activity.baseListView.getChildAt(0)).getMainLayout().performClick();
            assertEquals("Upload (1)", upload.getText().toString());

            upload.performClick();
            final File received = drive.getFile("a.txt");
            waitFor(() -> received.length() == 5);
            assertArrayEquals("hello".getBytes("UTF-8"), Files.readAllBytes(received.toPath()));
            assertFalse(drive.getFile("b.txt").exists());
            assertTrue(activity.isFinishing());
        } finally {
            drive.stop();
            // The tick also went into the process-wide selection of the transfer app.
            DataCenter.getInstance().sFileInfoList.clear();
            DataCenter.getInstance().fileSelectedList.clear();
            DataCenter.getInstance().fileCheckedItems.clear();
        }
    }

    @Test
    public void images_listThePhonesPictures_andShowTheirThumbnails() throws Exception {
        Robolectric.setupContentProvider(MediaLoadTest.MediaProvider.class, MediaStore.AUTHORITY);
        for (File picture : new File[] {picture(new File(folder("DCIM"), "a.png"), Color.RED),
                picture(new File(folder("Pictures"), "b.png"), Color.BLUE)}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        }
        Intent intent = new Intent().putExtra("FILE_TYPE", 1);
        final NetDiskUploadSelectListActivity activity =
                Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent).setup().get();
        waitFor(() -> activity.baseListView.getChildCount() == 2);
        assertEquals(Arrays.asList("a.png", "b.png"), names(activity));

        final ImageView thumb = ((ListViewItem) activity.baseListView.getChildAt(1)).getImageView();
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private File folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
        return folder;
    }

    private static File picture(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private NetDiskUploadSelectListActivity start(File root) {
        Intent intent = new Intent().putExtra("FILE_TYPE", 7).putExtra("PATH", root.getAbsolutePath());
        return Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent).setup().get();
    }

    private static List<String> names(NetDiskUploadSelectListActivity activity) {
        List<String> names = new ArrayList<String>();
        for (CommonFileInfoBean bean : activity.data) {
            names.add(bean.getFileName());
        }
        return names;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
