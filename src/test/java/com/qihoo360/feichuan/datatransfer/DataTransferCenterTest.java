package com.qihoo360.feichuan.datatransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.DBOperator;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Send: the receiving phone's DataTransferCenter joins the sender's socket server, takes its file
 * list and fetches the file from the sender's HTTP server (started through DataTransferCenter).
 * DataTransferCenter and SocketManager are one per process, so the sender's socket role is played
 * here by SocketManager's server with a plain callback; both ends share one history database.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTransferCenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<SocketMessage> atSender = new LinkedBlockingQueue<>();

    @After
    public void stopBothEnds() {
        NewProcess.endLink();
    }

    /** The sender's next message, running the main looper (where the link reports) meanwhile. */
    private SocketMessage take() throws InterruptedException {
        SocketMessage msg = null;
        for (int i = 0; i < 500 && msg == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            msg = atSender.poll(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no message at the sender within 10 s", msg);
        return msg;
    }

    /** The sender's next FILE_RECV_OK, passing over its other messages, within 10 s. */
    private SocketMessage takeRecvOk() throws InterruptedException {
        SocketMessage ok = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (ok == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            SocketMessage msg = atSender.poll(20, TimeUnit.MILLISECONDS);
            if (msg != null && "FILE_RECV_OK".equals(msg.cmd)) {
                ok = msg;
            }
        }
        assertNotNull("no FILE_RECV_OK within 10 s", ok);
        return ok;
    }

    private static SocketMessage message(String cmd, String data) {
        SocketMessage msg = new SocketMessage();
        msg.cmd = cmd;
        msg.data = data;
        msg.fromip = "127.0.0.1";
        msg.toip = "127.0.0.1";
        return msg;
    }

    /** Joins the sender (its socket server here) as the receiving phone and has it add the peer. */
    private Gson joinPeer() throws Exception {
        NewProcess.start();
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        DataCenter.getInstance().getDbOperator().open();
        User self = UserCenter.getInstance().getSelf();
        self.userId = "me";
        self.uuid = "u-me";
        self.versionCode = "200010";
        DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(self);
        final Gson gson = new Gson();
        SocketManager.getInstance().createServer(22360, new SocketServerCallback() {
            public void onClientConnected(String ip) { }
            public void onClientDisConnected(String ip) { }
            public void onRecvClientMessage(String text) { atSender.add(gson.fromJson(text, SocketMessage.class)); }
        }, null);
        assertEquals(true, DataTransferCenter.getInstance().startHttpServer());
        DataTransferCenter.getInstance().connectSocketServer("127.0.0.1");
        SocketMessage join = take();
        assertEquals("JION", join.cmd);
        assertEquals("me", gson.fromJson(join.data, User.class).userId);
        User peer = new User();
        peer.userId = "peer";
        peer.uuid = "u-peer";
        peer.versionCode = "200010";
        peer.ipAddr = "127.0.0.1";
        peer.httpPort = "2360";
        SocketManager.getInstance().sendMessageAllClients(message("JION_ADD", gson.toJson(peer)));
        return gson;
    }

    /** The sender's list entry for a file at {@code path} it sends to "me". */
    private static History_FileInfo listed(String md5, File path, long size) {
        History_FileInfo file = new History_FileInfo();
        file.md5 = md5;
        file.fileName = path.getName();
        file.filePath = file.sendPath = path.getAbsolutePath();
        file.fileSize = size;
        file.fileType = "OTHER";
        file.ownerIp = "127.0.0.1";
        file.ownerPort = "2360";
        file.fromUserId = "peer";
        file.toUserId = "me";
        return file;
    }

    @Test
    public void receiverJoinsTakesTheListAndFetchesTheFile() throws Exception {
        Gson gson = joinPeer();
        DBOperator db = DataCenter.getInstance().getDbOperator();
        DataTransferCenter center = DataTransferCenter.getInstance();
        byte[] content = new byte[150 * 1024];
        new Random(5).nextBytes(content);
        File sent = tmp.newFile("a.bin");
        Files.write(sent.toPath(), content);

        History_FileInfo file = listed("dtc-f1", sent, content.length);
        History_GroupInfo group = new History_GroupInfo();
        group.md5 = "g1";
        group.fromUserId = "peer";
        group.toUserId = "me";
        group.fileInfos = Collections.singletonList(file);
        SocketManager.getInstance().sendMessageAllClients(message("FILE_LIST", gson.toJson(group)));
        assertEquals("FILE_LIST_RECV", take().cmd);
        assertEquals(1, UserCenter.getInstance().userList.size());

        History_FileInfo queued = null;
        long deadline = System.currentTimeMillis() + 10000;
        while ((queued = db.getFileInfosByMd5("dtc-f1")) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNotNull("the list was not saved within 10 s", queued);
        // What the receive screen does with a new list: show the history, queue the file, start.
        DataCenter.getInstance().refreshAllHistoryItemFromDB();
        DataCenter.getInstance().addFileToRecvList(queued);
        center.startDownLoad();

        assertEquals("RECV dtc-f1 OK", takeRecvOk().data);
        assertArrayEquals(content, Files.readAllBytes(new File(queued.savePath).toPath()));
        assertEquals(2, db.getFileInfosByMd5("dtc-f1").state);
    }

    /** A listed file the sender no longer has fails, and the receiver goes on to fetch the next one. */
    @Test
    public void aFailedFileDoesNotStopTheRestOfTheList() throws Exception {
        Gson gson = joinPeer();
        byte[] content = new byte[50 * 1024];
        new Random(6).nextBytes(content);
        File sent = tmp.newFile("b.bin");
        Files.write(sent.toPath(), content);
        History_GroupInfo group = new History_GroupInfo();
        group.md5 = "g2";
        group.fromUserId = "peer";
        group.toUserId = "me";
        group.fileInfos = Arrays.asList(listed("dtc-gone", new File(tmp.getRoot(), "gone.bin"), 1000),
                listed("dtc-f2", sent, content.length));
        // The receiver queues the list and starts its download itself.
        SocketManager.getInstance().sendMessageAllClients(message("FILE_LIST", gson.toJson(group)));

        assertEquals("RECV dtc-f2 OK", takeRecvOk().data);
        String saved = DataCenter.getInstance().getDbOperator().getFileInfosByMd5("dtc-f2").savePath;
        assertArrayEquals(content, Files.readAllBytes(new File(saved).toPath()));
    }
}
