package com.qihoo360.xysdk.httpd.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import fi.iki.elonen.NanoHTTPD;

/**
 * The fetching end of "serve and fetch files" against the far phone's file server on 127.0.0.1
 * (here the real nanohttpd answering /getFile with ranges, as NanoHTTPServer does).
 */
@RunWith(RobolectricTestRunner.class)
public class NanoHTTPClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] content = new byte[300 * 1024];
    private NanoHTTPD farEnd;
    private int port;
    private final List<String> events = new ArrayList<>();
    private long lastCurrent;

    @Before
    public void startFarEnd() throws Exception {
        new Random(7).nextBytes(content);
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        farEnd = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                if (!"/getFile".equals(session.getUri())) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
                }
                String range = session.getHeaders().get("range");
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new ByteArrayInputStream(content, from, content.length - from), content.length - from);
            }
        };
        farEnd.start();
    }

    @After
    public void stopFarEnd() {
        farEnd.stop();
    }

    private HttpClientCallback recorder() {
        return new HttpClientCallback() {
            public void onDownLoadOK(String ip, String filePath, String md5) { events.add("ok " + ip + " " + filePath + " " + md5); }
            public void onDownLoadCountOK(String ip, String filePath, String md5) { events.add("countOk"); }
            public void onDownLoadProgress(String ip, String name, String md5, long total, long current, long speed) {
                assertEquals(content.length, total);
                assertTrue(current > lastCurrent && speed > 0);
                lastCurrent = current;
            }
            public void onDownLoadCountProgress(String ip, String name, String md5, int count, String sub, String type, String path) { }
            public void onDownLoadError(String ip, String name, String md5, int code) { events.add("error " + code); }
        };
    }

    private long fetch(String command, File target, long range) throws Exception {
        long id = NanoHTTPClient.getInstance().requestGetFile("127.0.0.1", port, command,
                new String[]{"filePath=/sdcard/a b.bin", "fileType=FILE", "fileMd5=m1"},
                target.getAbsolutePath(), "FILE", "", "m1", range, 0, recorder());
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return id;
    }

    @Test
    public void requestGetFileDownloadsTheSameBytesWithProgress() throws Exception {
        File target = new File(tmp.getRoot(), "recv/a b.bin");
        fetch("getFile", target, 0);
        assertEquals("ok 127.0.0.1 " + target.getAbsolutePath() + " m1", events.get(0));
        assertEquals(content.length, lastCurrent);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertTrue(!new File(target.getPath() + "_temp").exists());
    }

    @Test
    public void aResumedDownloadAppendsTheRestAndAMissingPageIsAnError() throws Exception {
        File target = new File(tmp.getRoot(), "b.bin");
        try (FileOutputStream head = new FileOutputStream(target.getPath() + "_temp")) {
            head.write(content, 0, 1000);
        }
        lastCurrent = 1000;
        fetch("getFile", target, 1000);
        assertTrue(events.get(0), events.get(0).startsWith("ok "));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        events.clear();
        fetch("getNothing", new File(tmp.getRoot(), "c.bin"), 0);
        assertEquals("error 404", events.get(0));
    }

    /** A request for the far end's file, as the pool's worker gets it. */
    private HttpClientRequest request(File target) {
        HttpClientRequest request = new HttpClientRequest("127.0.0.1", HttpClientUtil.generateURL("127.0.0.1", "getFile",
                new String[]{"filePath=/sdcard/" + target.getName(), "fileType=FILE", "fileMd5=m1"}, port),
                target.getAbsolutePath(), "FILE", "", "m1", 0, 0);
        request.setHttpClientCallBack(recorder());
        return request;
    }

    /** A download stopped while it still waits for a free worker is not fetched once a worker takes it. */
    @Test
    public void aDownloadStoppedWhileQueuedIsNotFetched() throws Exception {
        File target = new File(tmp.getRoot(), "e.bin");
        HttpClientRequest queued = request(target);
        queued.stopDownload();
        queued.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.isEmpty());
        assertTrue(!target.exists());
    }

    /** A download whose last bytes cannot be written out (a full disk) is reported as an error, not as done. */
    @Test
    public void aDownloadWhoseFileCannotBeWrittenOutIsAnError() throws Exception {
        File target = new File(tmp.getRoot(), "f.bin");
        HttpClientRequest request = request(target);
        request.mResponseOutputStream = new FilterOutputStream(request.mResponseOutputStream) {
            @Override
            public void flush() throws IOException {
                throw new IOException("No space left on device");
            }
        };
        request.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error -1]", events.toString());
        assertTrue(!target.exists());
    }

    /** A fresh download (from byte 0) replaces whatever an earlier attempt left in the temp file. */
    @Test
    public void aFreshDownloadReplacesTheStaleTempBytes() throws Exception {
        File target = new File(tmp.getRoot(), "d.bin");
        try (FileOutputStream stale = new FileOutputStream(target.getPath() + "_temp")) {
            stale.write(new byte[1000]);
        }
        fetch("getFile", target, 0);
        assertTrue(events.get(0), events.get(0).startsWith("ok "));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
