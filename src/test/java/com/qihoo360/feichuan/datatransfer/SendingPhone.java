package com.qihoo360.feichuan.datatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.qihoo360.OtherPhone;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.DisconnectActivity;
import com.qihoo360.feichuan.activity.MainTabActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.MediaLoadTest;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.transfer.TransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The sending phone of a two-end test, run in its own JVM by {@link OtherPhone} (its name has no
 * Test suffix, so the suite doesn't run it alone). It opens the group as the group owner's
 * ConnectingActivity ("wifi_create") does, prints {@link #READY} and the path of the file it
 * sends, and when the other phone joins it ticks that file as the file browser does and sends it
 * as MainTabActivity (open meanwhile) does. With -Dsending.phone.mode=album it also ticks all its
 * pictures, an album of two. With -Dsending.phone.mode=resume the link breaks during the send:
 * it prints a second {@link #READY} and serves only the rest of the file to the phone that joins
 * again. It ends when the other phone leaves, after checking that the file went out
 * and is in its send history.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingPhone {
    public static final String READY = "SENDING PHONE READY ";
    public static final int SIZE = 300 * 1024;
    public static final int HALF = SIZE / 2;

    /** The bytes of the file that the sending phone sends. */
    public static byte[] content() {
        byte[] bytes = new byte[SIZE];
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void sendsItsFileWhenThePeerJoins() throws Exception {
        boolean resume = "resume".equals(System.getProperty("sending.phone.mode"));
        boolean album = "album".equals(System.getProperty("sending.phone.mode"));
        if (album) {
            Robolectric.setupContentProvider(MediaLoadTest.MediaProvider.class, MediaStore.AUTHORITY);
            for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
                ContentValues picture = MediaLoadTest.media(TransferApplication.getInstance().getFilesDir(), name, 1000);
                picture.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
                picture.put(MediaStore.Images.Media.DATE_TAKEN, 1L);
                TransferApplication.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
            }
            DataCenter.getInstance().reloadAllData(2);
        }
        File file = new File(TransferApplication.getInstance().getFilesDir(), "a.bin");
        Files.write(file.toPath(), content());
        BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
        DataTransferCenter center = DataTransferCenter.getInstance();
        center.addDataTransferCallBack(recorder(DataTransferCenter.DataTransferCallBack.class, calls));
        center.addSendOrRecvFileProgressCallback(recorder(DataTransferCenter.SendOrRecvFileProgressCallback.class, calls));
        UserCenter.getInstance().getSelf().versionCode = "200010"; // resume wants a peer of 200008 or later
        // Its main screen is open and takes the link's and the transfer's reports as they come.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        assertTrue(center.startHttpServer());
        center.prepareBuildSocketServer();
        for (int i = 0; i < 100 && !center.isServer; i++) {
            Thread.sleep(50);
        }
        System.out.println(READY + file.getAbsolutePath());
        await(calls, "onOneClientConnected", 120);

        if (album) {
            for (int i = 0; i < 500 && DataCenter.getInstance().sAlbumList.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            DataCenter.getInstance().checkFileItemByType("IMAGE", true); // the picture page's select-all
        }
        CommonFileInfoBean tick = new CommonFileInfoBean();
        tick.setLocalPath(file.getAbsolutePath());
        tick.setFileName(file.getName());
        tick.setFileSize(SIZE);
        assertTrue(DataCenter.getInstance().setFileSelectedState(tick, true));
        center.startSendFileList();
        if (resume) {
            // The link breaks: the main screen ends the session (its HTTP server stops, the ticks
            // are cleared, the summary opens). This phone serves again and the other one may join
            // again, with nothing new ticked.
            await(calls, "onOneClientDisConnected", 60);
            for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
            }
            assertTrue(center.startHttpServer());
            System.out.println(READY + file.getAbsolutePath());
            await(calls, "onOneClientConnected", 120);
        }
        long sent = 0;
        Object[] progress;
        do {
            progress = await(calls, "onSendProgress", 60);
            sent += file.getName().equals(progress[2]) ? (Long) progress[6] : 0;
        } while (!file.getName().equals(progress[2]) || (Long) progress[5] < SIZE);
        // A resume serves only the rest.
        assertTrue(resume ? sent < SIZE : sent == SIZE);
        await(calls, "onOneClientDisConnected", 60);

        History_Item group = null;
        History_Item item = null;
        for (History_Item h : DataCenter.getInstance().refreshAllHistoryItemFromDB()) {
            if (h.dataType == 0) {
                group = h;
            } else if (h.fileInfo.fileName.equals("a.bin")) {
                item = h;
                break;
            }
        }
        assertEquals("send", group.groupInfo.type);
        assertEquals(file.getAbsolutePath(), item.fileInfo.sendPath);
        assertEquals(2, item.fileInfo.state);
        // The session's summary on this end (MainTabActivity opens it when the link ends).
        DisconnectActivity summary = Robolectric.buildActivity(DisconnectActivity.class).setup().get();
        assertEquals(summary.getString(R.string.transferSuccess), ((TextView) summary.findViewById(R.id.tv_finish_status)).getText().toString());
    }

    /** Waits for the sending phone's READY line and returns the path of the file it sends. */
    public static String ready(OtherPhone phone) throws Exception {
        return ready(phone, 1);
    }

    /** Waits for the sending phone's {@code nth} READY line. */
    public static String ready(OtherPhone phone, int nth) throws Exception {
        for (int i = 0; i < 1200; i++) {
            String out = phone.output();
            int at = out.indexOf(READY);
            for (int n = 1; n < nth && at >= 0; n++) {
                at = out.indexOf(READY, at + 1);
            }
            int end = out.indexOf('\n', at);
            if (at >= 0 && end > at) {
                return out.substring(at + READY.length(), end).trim();
            }
            if (phone.passed(0)) {
                break;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the sending phone did not get ready:\n" + phone.output());
    }

    /** A listener of the given interface that queues each call as {method name, arguments...}. */
    public static <T> T recorder(Class<T> type, BlockingQueue<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            return null;
        }));
    }

    /** The next call of the named method, running the main looper meanwhile; fails after the given seconds. */
    public static Object[] await(BlockingQueue<Object[]> calls, String method, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] call = calls.poll(20, TimeUnit.MILLISECONDS);
            if (call != null && call[0].equals(method)) {
                return call;
            }
        }
        throw new AssertionError("no " + method + " within " + seconds + " s");
    }
}
