package com.qihoo360.feichuan.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import com.qihoo360.feichuan.FastTransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLoadEndTest {

    /** The music loader's end reaches a listener in the screens' shape; the category tick counts it and clears it. */
    @Test
    public void musicLoadEndReachesListenerAndCategoryTickCounts() throws Exception {
        NewProcess.start();
        Robolectric.setupContentProvider(MediaLoadTest.MediaProvider.class, MediaStore.AUTHORITY);
        File f = new File(FastTransferApplication.getInstance().getFilesDir(), "d.mp3");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[40]);
        }
        ContentValues song = new ContentValues();
        song.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        song.put(MediaStore.MediaColumns.SIZE, 40L);
        song.put(MediaStore.MediaColumns.DISPLAY_NAME, "d.mp3");
        song.put(MediaStore.MediaColumns.DATE_MODIFIED, 1L);
        song.put(MediaStore.Audio.Media.TITLE, "d");
        song.put(MediaStore.Audio.Media.ARTIST, "x");
        song.put(MediaStore.Audio.Media.DURATION, 2000L);
        FastTransferApplication.getInstance().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);

        List<String> ends = new ArrayList<>();
        DataCenter dc = DataCenter.getInstance();
        dc.addDataLoadTaskEndCallBack(new DataCenter.DataLoadTaskEndCallBack() {
            public void onDataLoadContactEnd() { ends.add("contact"); }
            public void onDataLoadSMSEnd() { ends.add("sms"); }
            public void onDataLoadCallLogEnd() { ends.add("calllog"); }
            public void onDataLoadAppEnd() { ends.add("app"); }
            public void onDataLoadImageEnd() { ends.add("image"); }
            public void onDataLoadVideoEnd() { ends.add("video"); }
            public void onDataLoadMusicEnd() { ends.add("music:" + dc.sMusicList.size()); }
        });
        dc.reloadAllData(4);
        for (int i = 0; i < 500 && ends.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[music:1]", ends.toString());

        dc.checkFileItemByType("MUSIC", true);
        assertTrue(dc.sAudioInfo.selected);
        assertEquals(40, dc.getTotalSelectedSize());
        dc.checkFileItemByType("MUSIC", false);
        assertFalse(dc.sAudioInfo.selected);
        assertEquals(0, dc.getTotalSelectedSize());
    }
}
