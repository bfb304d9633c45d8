package com.qihoo360.transfer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class WipeFileTaskTest {

    /** What the erase screen receives from the task. */
    static class Recorder implements TaskCallback {
        final List<String> calls = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();

        public void onPreExecute() { calls.add("pre"); }

        public void onProgressUpdate(int value) { progress.add(value); }

        public void onPostExecute(boolean result) { calls.add("post " + result); }

        public void onCancelled() { calls.add("cancelled"); }
    }

    private File sdcard;

    @Before
    public void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdcard = Environment.getExternalStorageDirectory();
        sdcard.mkdirs();
    }

    /** Runs the main looper in 2 s steps until the callback has seen what it waits for. */
    private static void runUntil(Recorder r, String call) throws InterruptedException {
        for (int i = 0; i < 100 && !r.calls.contains(call); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void wipeReportsProgressUpToHundredAndEnds() throws Exception {
        // 10 free blocks of 4096 bytes on the card.
        ShadowStatFs.registerStats(sdcard, 100, 10, 10);
        WipeFileTask task = new WipeFileTask(new Handler(Looper.getMainLooper()));
        Recorder r = new Recorder();
        task.addCallback(r);

        task.executeOnExecutor(Executors.newSingleThreadExecutor());
        runUntil(r, "post true");

        assertEquals("[pre, post true]", r.calls.toString());
        assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
        for (int i = 1; i < r.progress.size(); i++) {
            assertTrue(r.progress.get(i - 1) <= r.progress.get(i));
        }
        assertEquals(40960, task.getTotalSize());
        assertEquals(task.getTotalSize(), task.getTotalWritedSize());
        assertFalse(new File(sdcard, "erasetempfile").exists());
    }

    @Test
    public void stopDuringWipeCancelsItAndLeavesTheCard() throws Exception {
        // A card far larger than the wipe can reach before it is stopped.
        ShadowStatFs.registerStats(sdcard, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        File photo = new File(sdcard, "DCIM/a.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        WipeFileTask task = new WipeFileTask(new Handler(Looper.getMainLooper()));
        Recorder r = new Recorder();
        task.addCallback(r);

        long before = EraseFileUtil.getEraseFileProcessByte();
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
        for (int i = 0; i < 50 && EraseFileUtil.getEraseFileProcessByte() == before; i++) {
            Thread.sleep(100);
        }
        task.stopErase();
        runUntil(r, "cancelled");

        assertEquals("[pre, cancelled]", r.calls.toString());
        assertTrue(task.isCancelled());
        assertTrue(photo.exists());
        for (int p : r.progress) {
            assertTrue(p < 100);
        }
    }
}
