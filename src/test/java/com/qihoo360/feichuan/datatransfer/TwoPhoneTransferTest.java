package com.qihoo360.feichuan.datatransfer;

import static com.qihoo360.feichuan.datatransfer.SendingPhone.await;
import static com.qihoo360.feichuan.datatransfer.SendingPhone.recorder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo360.OtherPhone;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.DBOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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
            DBOperator db = DataCenter.getInstance().getDbOperator();
            History_FileInfo record = db.getFileInfosByMd5((String) ok[3]);
            assertEquals(4, record.state);
            assertEquals("recv", record.type);

            center.closeClient();
            assertTrue(phone.output(), phone.passed(60));
        }
    }

    /** A download cut at half continues, when the phones link again, from the bytes it had. */
    @Test
    public void aCutDownloadContinuesFromTheBytesItHad() throws Exception {
        try (OtherPhone phone = OtherPhone.start(SendingPhone.class, SENDER, Collections.singletonMap("sending.phone.mode", "resume"))) {
            String sendPath = SendingPhone.ready(phone);
            // What the cut session left here: the file's record and its first half beside the save path.
            File saved = new File(center.getSavePath("OTHER"), "a.bin");
            saved.getParentFile().mkdirs();
            byte[] content = SendingPhone.content();
            Files.write(new File(saved.getPath() + "_temp").toPath(), Arrays.copyOf(content, SendingPhone.HALF));
            User sender = link(phone);
            History_GroupInfo group = new History_GroupInfo();
            group.md5 = "cutgroup";
            group.type = "recv";
            History_FileInfo cut = new History_FileInfo();
            cut.md5 = SendingPhone.CUT_MD5;
            cut.groupMd5 = group.md5;
            cut.type = "recv";
            cut.fileType = "OTHER";
            cut.fileName = saved.getName();
            cut.savePath = saved.getPath();
            cut.sendPath = sendPath;
            cut.fileSize = SendingPhone.SIZE;
            cut.downloadSize = SendingPhone.HALF;
            cut.state = 1;
            cut.fromUserId = sender.userId;
            cut.ownerIp = SENDER;
            DataCenter.getInstance().getDbOperator().saveGroupInfo(group);
            DataCenter.getInstance().getDbOperator().saveFileInfos(Collections.singletonList(cut));
            DataCenter.getInstance().refreshAllHistoryItemFromDB();

            // MainTabActivity on the link: it offers to continue, and continuing calls this.
            assertTrue(center.checkHasReDownload(sender));
            center.continueDownload(sender, null);
            await(calls, "onDownLoadOK", 60);
            assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
            assertEquals(4, DataCenter.getInstance().getDbOperator().getFileInfosByMd5(SendingPhone.CUT_MD5).state);

            center.closeClient();
            assertTrue(phone.output(), phone.passed(60));
        }
    }
}
