package com.qihoo360.feichuan.datatransfer;

import static com.qihoo360.feichuan.datatransfer.SendingPhone.await;
import static com.qihoo360.feichuan.datatransfer.SendingPhone.recorder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo360.OtherPhone;
import com.qihoo360.feichuan.activity.DisconnectActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.xysdk.httpd.client.NanoHTTPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Two phones on loopback: this JVM is the receiving phone (127.0.0.12), which joins the group of
 * the {@link SendingPhone} (127.0.0.13, a second JVM) as the joining phone does once it is on the
 * group's Wi-Fi: its own HTTP server, then DataTransferCenter's link to the owner's socket server.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPhoneTransferTest {
    private static final String SENDER = "127.0.0.13";
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private final DataTransferCenter center = DataTransferCenter.getInstance();
    private DataTransferCenter.SendOrRecvFileProgressCallback progress;

    @Before
    public void joinAsTheReceivingPhone() {
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.local.ip", "127.0.0.12");
        // The engine's singletons outlive a test: start with the history open and no file of an earlier run.
        DataCenter.getInstance().getDbOperator().open();
        new File(center.getSavePath("OTHER"), "a.bin").delete();
        center.clearDataTransferCallBack();
        center.addDataTransferCallBack(recorder(DataTransferCenter.DataTransferCallBack.class, calls));
        progress = recorder(DataTransferCenter.SendOrRecvFileProgressCallback.class, calls);
        center.addSendOrRecvFileProgressCallback(progress);
    }

    @After
    public void leave() {
        center.clearDataTransferCallBack();
        center.removeSendOrRecvFileProgressCallback(progress);
        for (String proxy : new String[]{"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"}) {
            System.clearProperty(proxy);
        }
        NewProcess.endLink();
    }

    private User link(OtherPhone phone) throws Exception {
        SendingPhone.ready(phone);
        assertTrue(center.startHttpServer());
        center.connectSocketServer(SENDER);
        return (User) await(calls, "onConnectedServer", 30)[1];
    }

    /** The sender's list arrives; the file comes over HTTP into the save folder, same md5, and both ends keep it in their history. */
    @Test
    public void theSentFileLandsWithItsMd5AndBothEndsKeepIt() throws Exception {
        try (OtherPhone phone = OtherPhone.start(SendingPhone.class, SENDER, Collections.emptyMap())) {
            link(phone);
            Object[] got = await(calls, "onDownLoadProgress", 60);
            assertEquals((long) SendingPhone.SIZE, got[4]);
            Object[] ok = await(calls, "onDownLoadOK", 60);
            File saved = new File((String) ok[2]);
            assertEquals(new File(center.getSavePath("OTHER"), "a.bin"), saved);
            assertArrayEquals(SendingPhone.content(), Files.readAllBytes(saved.toPath()));
            History_FileInfo record = null;
            for (History_Item h : DataCenter.getInstance().refreshAllHistoryItemFromDB()) {
                record = h.dataType == 1 && h.fileInfo.md5.equals(ok[3]) ? h.fileInfo : record;
            }
            assertEquals("recv", record.type);

            center.closeClient();
            assertTrue(phone.output(), phone.passed(60));
        }
    }

    /**
     * A download that the Wi-Fi cuts halfway continues, when the phones link again, from the bytes
     * it had: this phone's gets go through a proxy (the Wi-Fi) that breaks after half of the answer.
     */
    @Test
    public void aCutDownloadContinuesFromTheBytesItHad() throws Exception {
        try (OtherPhone phone = OtherPhone.start(SendingPhone.class, SENDER, Collections.singletonMap("sending.phone.mode", "resume"));
             ServerSocket wifi = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread cut = new Thread(() -> breakAfter(wifi, SendingPhone.HALF));
            cut.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(wifi.getLocalPort()));
            System.setProperty("http.nonProxyHosts", ""); // loopback too
            link(phone);
            await(calls, "onDownLoadProgress", 60);
            cut.join(60000);
            // The cut download has ended.
            for (int i = 0; i < 100 && !NanoHTTPClient.getInstance().getRequestMap().isEmpty(); i++) {
                Thread.sleep(50);
            }
            System.clearProperty("http.proxyHost");
            // The link is down: MainTabActivity ends the session (DisconnectActivity) and the phones link again.
            center.closeClient();
            Robolectric.buildActivity(DisconnectActivity.class).setup();
            File saved = new File(center.getSavePath("OTHER"), "a.bin");
            long had = new File(saved.getPath() + "_temp").length();
            SendingPhone.ready(phone, 2);
            center.connectSocketServer(SENDER);
            User sender = (User) await(calls, "onConnectedServer", 30)[1];

            // MainTabActivity offers to continue, and continuing calls this.
            assertTrue(center.checkHasReDownload(sender));
            calls.clear();
            center.continueDownload(sender, null);
            // Its first progress is past the bytes it had (a fresh start would report a first read).
            assertTrue((Long) await(calls, "onDownLoadProgress", 60)[5] > had);
            await(calls, "onDownLoadOK", 60);
            assertArrayEquals(SendingPhone.content(), Files.readAllBytes(saved.toPath()));

            center.closeClient();
            assertTrue(phone.output(), phone.passed(60));
        }
    }

    /** Carries one get to the sender (from this phone's address) and drops it after {@code bytes} bytes of the answer. */
    private static void breakAfter(ServerSocket wifi, int bytes) {
        try (Socket in = wifi.accept()) {
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                head.append((char) in.getInputStream().read());
            }
            // "GET http://host:port/path HTTP/1.1": the sender is asked for the path alone.
            Matcher to = Pattern.compile("http://([^:/]+):(\\d+)").matcher(head);
            assertTrue(to.find());
            try (Socket out = new Socket(to.group(1), Integer.parseInt(to.group(2)), InetAddress.getByName("127.0.0.12"), 0)) {
                out.getOutputStream().write(head.toString().replace(to.group(), "").getBytes(StandardCharsets.ISO_8859_1));
                byte[] answer = new byte[bytes];
                new DataInputStream(out.getInputStream()).readFully(answer);
                in.getOutputStream().write(answer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
