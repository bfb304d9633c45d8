package com.qihoo360.feichuan.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.model.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaLoadTest {

    /** The phone's media database: rows kept per content path, every column returned. */
    public static class MediaProvider extends ContentProvider {
        final Map<String, List<ContentValues>> rows = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> list = rows.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
            values.put("_id", list.size() + 1);
            list.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(list.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<ContentValues> list = rows.getOrDefault(uri.getPath(), new ArrayList<>());
            String[] columns = list.isEmpty() ? new String[] {"_id"} : list.get(0).keySet().toArray(new String[0]);
            MatrixCursor c = new MatrixCursor(columns);
            for (ContentValues v : list) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) row[i] = v.get(columns[i]);
                c.addRow(row);
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void mediaLoadsByKindAndSelectionIsCounted() throws Exception {
        NewProcess.start();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File dir = FastTransferApplication.getInstance().getFilesDir();
        ContentValues img1 = media(dir, "a.jpg", 10);
        img1.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        img1.put(MediaStore.Images.Media.DATE_TAKEN, 5L);
        ContentValues img2 = media(dir, "b.jpg", 20);
        img2.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Screenshots");
        img2.put(MediaStore.Images.Media.DATE_TAKEN, 6L);
        ContentValues video = media(dir, "c.mp4", 30);
        video.put(MediaStore.Video.Media.DURATION, 1000L);
        video.put(MediaStore.Video.Media.DATE_TAKEN, 7L);
        ContentValues song = media(dir, "d.mp3", 40);
        song.put(MediaStore.Audio.Media.TITLE, "d");
        song.put(MediaStore.Audio.Media.ARTIST, "x");
        song.put(MediaStore.Audio.Media.DURATION, 2000L);
        android.content.ContentResolver cr = FastTransferApplication.getInstance().getContentResolver();
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img1);
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img2);
        cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);

        DataCenter dc = DataCenter.getInstance();
        dc.reloadAllData(9);
        for (int i = 0; i < 500 && !(dc.mImageLoaded && dc.mVideoLoaded && dc.mMusicLoaded); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, dc.sAlbumList.size());
        assertEquals(1, dc.sVideoInfoList.size());
        assertEquals(1, dc.sMusicList.size());
        ImageInfo shot = dc.allImageListMap.get("Screenshots").get(0);
        assertEquals(6L, shot.dateTaken);

        shot.selected = true;
        dc.selectAllDataByType("VIDEO", true);
        dc.selectAllDataByType("MUSIC", true);
        assertEquals(3, dc.changeSelectedFile());
        assertEquals(90, dc.currentSelectedFileTotalSize);
    }

    public static ContentValues media(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.SIZE, (long) size);
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, 1L);
        return v;
    }
}
