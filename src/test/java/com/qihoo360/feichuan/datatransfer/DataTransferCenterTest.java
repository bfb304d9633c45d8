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

    private static SocketMessage message(String cmd, String data) {
        SocketMessage msg = new SocketMessage();
        msg.cmd = cmd;
        msg.data = data;
        msg.fromip = "127.0.0.1";
        msg.toip = "127.0.0.1";
        return msg;
    }

    @Test
    public void receiverJoinsTakesTheListAndFetchesTheFile() throws Exception {
        NewProcess.start();
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        DBOperator db = DataCenter.getInstance().getDbOperator();
        db.open();
        User self = UserCenter.getInstance().getSelf();
        self.userId = "me";
        self.uuid = "u-me";
        self.versionCode = "200010";
        db.updateOrSaveUserInfo(self);
        byte[] content = new byte[150 * 1024];
        new Random(5).nextBytes(content);
        File sent = tmp.newFile("a.bin");
        Files.write(sent.toPath(), content);

        final Gson gson = new Gson();
        SocketManager.getInstance().createServer(22360, new SocketServerCallback() {
            public void onClientConnected(String ip) { }
            public void onClientDisConnected(String ip) { }
            public void onRecvClientMessage(String text) { atSender.add(gson.fromJson(text, SocketMessage.class)); }
        }, null);
        DataTransferCenter center = DataTransferCenter.getInstance();
        assertEquals(true, center.startHttpServer());
        center.connectSocketServer("127.0.0.1");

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

        History_FileInfo file = new History_FileInfo();
        file.md5 = "dtc-f1";
        file.fileName = "a.bin";
        file.filePath = sent.getAbsolutePath();
        file.sendPath = sent.getAbsolutePath();
        file.fileSize = content.length;
        file.fileType = "OTHER";
        file.ownerIp = "127.0.0.1";
        file.ownerPort = "2360";
        file.fromUserId = "peer";
        file.toUserId = "me";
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

        SocketMessage ok = null;
        deadline = System.currentTimeMillis() + 10000;
        while (ok == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            SocketMessage msg = atSender.poll(20, TimeUnit.MILLISECONDS);
            if (msg != null && "FILE_RECV_OK".equals(msg.cmd)) {
                ok = msg;
            }
        }
        assertNotNull("no FILE_RECV_OK within 10 s", ok);
        assertEquals("RECV dtc-f1 OK", ok.data);
        assertArrayEquals(content, Files.readAllBytes(new File(queued.savePath).toPath()));
        assertEquals(2, db.getFileInfosByMd5("dtc-f1").state);
    }
}
