package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qihoo360.feichuan.feedback.FeedbackServer;
import com.qihoo360.transfer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new FeedbackServer();
        server.start();
        server.pointHostAt();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The typed text and the ticked transfer log go to the feedback server; its answer thanks and closes. */
    @Test
    public void sendPostsTheTextAndLogToTheFeedbackServer() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "TransferData/Log/transferlog_1.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "sent 3 contacts".getBytes(StandardCharsets.UTF_8));
        final FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.upload_log)).isChecked());
        ((EditText) screen.findViewById(R.id.content)).setText("Contacts did not arrive");
        screen.findViewById(R.id.send).performClick();

        FeedbackServer.Report report = server.takeReport(20);
        assertNotNull(report);
        assertEquals("00", report.query.get("type"));
        assertEquals("0", report.query.get("rid"));
        assertTrue(new JSONObject(report.fields.get("descinfo")).getString("descmsg").startsWith("Contacts did not arrive"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(report.files.get("feedback.zip")));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("transferlog_1.txt", entry.getName());
        assertArrayEquals(Files.readAllBytes(log.toPath()), zip.readAllBytes());
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.tks_fourall), ShadowToast.getTextOfLatestToast());
    }

    /** An empty text is refused and nothing is sent; a post that fails keeps the screen with the failure message. */
    @Test
    public void emptyTextIsRefusedAndAFailedPostKeepsTheScreen() throws Exception {
        final FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        screen.findViewById(R.id.send).performClick();
        assertEquals(screen.getString(R.string.pls_input_opinion_tips), ShadowToast.getTextOfLatestToast());
        assertNull(server.takeReport(1));

        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        System.setProperty("feichuan.host.analytics", "127.0.0.1:" + closed.getLocalPort());
        closed.close();
        ((EditText) screen.findViewById(R.id.content)).setText("Lost my photos");
        screen.findViewById(R.id.send).performClick();
        waitFor(() -> screen.getString(R.string.feed_back_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
