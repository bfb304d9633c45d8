package com.qihoo360.xysdk.httpd.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;
import com.qihoo360.xysdk.httpd.client.NanoHTTPClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Serve and fetch files: this phone's NanoHTTPServer serves a file it sends and a thumbnail of a
 * picture, and NanoHTTPClient fetches both on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NanoHTTPServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private long progress;

    @After
    public void stopServer() {
        NanoHTTPServer.getInstance().stop();
    }

    @Test
    public void servesAFileAndAThumbnailThatTheClientFetches() throws Exception {
        byte[] content = new byte[200 * 1024];
        new Random(3).nextBytes(content);
        File sent = tmp.newFile("a b.bin");
        Files.write(sent.toPath(), content);
        History_FileInfo record = new History_FileInfo();
        record.md5 = "m1";
        record.groupMd5 = "g1";
        record.filePath = sent.getAbsolutePath();
        record.fileType = "OTHER";
        record.type = "send";
        DataCenter.getInstance().getDbOperator().open();
        DataCenter.getInstance().getDbOperator().saveFileInfos(Collections.singletonList(record));
        File picture = tmp.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        NanoHTTPServer.getInstance().start();
        assertTrue(NanoHTTPServer.getInstance().mIsRunning);

        File got = new File(tmp.getRoot(), "recv/a b.bin");
        fetch("getFile", new String[]{"filePath=" + sent.getAbsolutePath(), "fileType=OTHER", "fileMd5=m1"}, got);
        assertEquals("ok m1", events.get(events.size() - 1));
        assertEquals(content.length, progress);
        assertArrayEquals(content, Files.readAllBytes(got.toPath()));

        File thumb = new File(tmp.getRoot(), "recv/thumb");
        fetch("getFileThumbnail", new String[]{"fileType=IMAGE", "fileThumbnailPath=" + picture.getAbsolutePath(),
                "data=none", "fileMd5=m2"}, thumb);
        assertEquals("ok m2", events.get(events.size() - 1));
        Bitmap small = BitmapFactory.decodeFile(thumb.getAbsolutePath());
        assertNotNull(small);
        assertTrue(small.getWidth() < 600);
    }

    private void fetch(String command, String[] params, File target) throws InterruptedException {
        String md5 = params[params.length - 1].substring("fileMd5=".length());
        NanoHTTPClient.getInstance().requestGetFile("127.0.0.1", AppEnv.HTTP_PORT, command, params,
                target.getAbsolutePath(), "OTHER", "", md5, 0L, 0, new HttpClientCallback() {
                    public void onDownLoadOK(String ip, String filePath, String fileMd5) { events.add("ok " + fileMd5); }
                    public void onDownLoadCountOK(String ip, String filePath, String fileMd5) { }
                    public void onDownLoadProgress(String ip, String name, String fileMd5, long total, long current, long speed) {
                        progress = current;
                    }
                    public void onDownLoadCountProgress(String ip, String name, String fileMd5, int count, String sub, String type, String path) { }
                    public void onDownLoadError(String ip, String name, String fileMd5, int errCode) { events.add("error " + errCode); }
                });
        long deadline = System.currentTimeMillis() + 10000;
        int before = events.size();
        while (events.size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer within 10 s", events.size() > before);
    }
}
