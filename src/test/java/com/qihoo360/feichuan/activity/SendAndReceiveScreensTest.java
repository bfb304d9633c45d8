package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.OtherPhone;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.SendingPhone;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/**
 * Send and receive with the screens: this JVM is the receiving phone (127.0.0.12) with
 * the received screen open, linked to the {@link SendingPhone} (127.0.0.13) that sends its ticked
 * file and album.
 */
@RunWith(RobolectricTestRunner.class)
public class SendAndReceiveScreensTest {

    @After
    public void leave() {
        DataTransferCenter.getInstance().clearDataTransferCallBack();
        NewProcess.endLink();
    }

    @Test
    public void theSentFileShowsInTheReceivedListLandsInTheSaveFolderAndDisconnectEndsTheSession() throws Exception {
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.local.ip", "127.0.0.12");
        NewProcess.start();
        DataTransferCenter center = DataTransferCenter.getInstance();
        // The engine's singletons outlive a test: start with the history open and no file of an earlier run.
        DataCenter.getInstance().getDbOperator().open();
        new File(center.getSavePath("OTHER"), "a.bin").delete();
        try (OtherPhone phone = OtherPhone.start(SendingPhone.class, "127.0.0.13", Collections.singletonMap("sending.phone.mode", "album"))) {
            SendingPhone.ready(phone);
            // On the group's Wi-Fi, ConnectingActivity ("wifi_connect") starts this phone's HTTP
            // server and the Wi-Fi admin links to the group owner's socket server.
            assertTrue(center.startHttpServer());
            // MainTabActivity opens the received screen on its history page when a download starts.
            FastTransferApplication.getInstance().setShowWhichRecvPage(1);
            ActivityController<ReceivedActivity> controller = Robolectric.buildActivity(ReceivedActivity.class).setup();
            ReceivedActivity received = controller.get();
            center.connectSocketServer("127.0.0.13");

            File saved = new File(center.getSavePath("OTHER"), "a.bin");
            String size = Utils.sizeToString(SendingPhone.SIZE);
            View screen = received.getWindow().getDecorView();
            for (int i = 0; i < 1200 && !(saved.exists() && showsText(screen, size + "/" + size)); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(showsText(screen, "a.bin"));
            assertTrue(showsText(screen, size + "/" + size));
            assertArrayEquals(SendingPhone.content(), Files.readAllBytes(saved.toPath()));

            // The received pictures' screen lists the album with both its pictures, and seeing it shows them.
            ReceivedImageActivity pictures = Robolectric.buildActivity(ReceivedImageActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(showsText(pictures.getWindow().getDecorView(), "(2/2)"));
            pictures.findViewById(R.id.action).performClick();
            Intent seeAlbum = shadowOf(pictures).getNextStartedActivity();
            ReceivedAlbumImageActivity album = Robolectric.buildActivity(ReceivedAlbumImageActivity.class, seeAlbum).setup().get();
            assertEquals(2, ((GridView) album.findViewById(R.id.recvImageGridListView)).getCount());
            // Its Edit shows each row's tick and the Delete button; the album, ticked and deleted, leaves the list.
            pictures.findViewById(R.id.cleanAction).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View tick = pictures.findViewById(R.id.checkbox);
            assertEquals(View.VISIBLE, tick.getVisibility());
            tick.performClick();
            pictures.findViewById(R.id.recv_image_deletebutton).performClick();
            assertEquals(View.GONE, pictures.findViewById(R.id.recv_image_delete_bar).getVisibility());
            assertEquals(0, ((ListView) pictures.findViewById(R.id.recvImagelistview)).getCount());

            // MainTabActivity's break button closes the link, then DisconnectActivity ends the
            // session and sums it up: a success, at least the file's bytes received.
            center.closeClient();
            View summary = Robolectric.buildActivity(DisconnectActivity.class).setup().get().getWindow().getDecorView();
            assertTrue(showsText(summary, received.getString(R.string.transferSuccess)));
            String bytes = ((TextView) summary.findViewById(R.id.tv_size)).getText().toString();
            assertTrue(bytes, Float.parseFloat(bytes.replace("K", "")) >= SendingPhone.SIZE / 1024f);
            assertTrue(DataCenter.getInstance().recvLinkedList.isEmpty());
            assertTrue(phone.output(), phone.passed(60));
            controller.pause().stop().destroy();

            // The received file stays in the history, as a later start of the program reads it.
            NewProcess.start();
            controller = Robolectric.buildActivity(ReceivedActivity.class).setup();
            View history = controller.get().getWindow().getDecorView();
            for (int i = 0; i < 100 && !showsText(history, "a.bin"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(showsText(history, "a.bin"));
            controller.pause().stop().destroy();
        }
    }

    /** True when a shown text view under {@code view} holds {@code text}. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
