package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.wifi.direct.WifiDirectSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {
    private ActivityController<CreateGroupActivity> created;

    /** The word that the shown button {@code id} writes over its placeholder art. */
    static String word(android.app.Activity screen, int id) {
        View button = screen.findViewById(id);
        assertTrue(button.isShown() && button instanceof com.qihoo360.feichuan.ui.engine.LabeledImageView);
        return button.getContentDescription().toString();
    }

    @After
    public void stop() {
        if (created != null) {
            created.pause().stop().destroy();
        }
        NewProcess.endLink();
    }

    /** Create leads to the group screen with the group's name and QR code; a peer's join closes it and ShowGroupActivity shows the group. */
    @Test
    public void createdGroupShowsItsQrAndAPeerJoins() throws Exception {
        WifiDirectSystem.newProcess();
        NewProcess.start();
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        ChooseCreateOrJionActivity choose = Robolectric.buildActivity(ChooseCreateOrJionActivity.class).setup().get();
        assertEquals(choose.getString(R.string.cancel), word(choose, R.id.cancel_choose));
        choose.findViewById(R.id.create_group).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());

        created = Robolectric.buildActivity(CreateGroupActivity.class, next).setup();
        CreateGroupActivity screen = created.get();
        View creating = screen.findViewById(R.id.creatingroup_view);
        // While the group forms, its Cancel shows; once formed, Done.
        assertEquals(screen.getString(R.string.cancel), word(screen, R.id.creatgroup_cancel));
        WifiDirectSystem.formGroupUntil(screen, () -> creating.getVisibility() == View.GONE);
        assertEquals(View.GONE, creating.getVisibility());
        String self = UserCenter.getInstance().getSelf().displayName;
        assertEquals(screen.getString(R.string.apg_title) + self, ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
        assertTrue(((ImageView) screen.findViewById(R.id.creatgroup_qrcode)).getDrawable() instanceof BitmapDrawable);
        assertFalse(screen.findViewById(R.id.creatingroup_wave).isShown());
        assertTrue(screen.findViewById(R.id.group_createok_img).isShown());
        assertEquals(screen.getString(R.string.done), word(screen, R.id.creatgroup_ok_cancel));

        // A peer links to the group owner's socket server and sends its join, as the code's own client does.
        SocketManager.getInstance().connectServer("127.0.0.1", 22360, 10000, new SocketClientCallback() {
            public void onConnectedServer() {
                User peer = new User();
                peer.userId = "peer-phone";
                peer.uuid = "peer-phone";
                peer.userIcon = "d1";
                peer.displayName = "Peer";
                peer.versionCode = "200010";
                peer.ipAddr = "127.0.0.1";
                SocketMessage join = new SocketMessage();
                join.cmd = "JION";
                join.fromip = "127.0.0.1";
                join.data = new Gson().toJson(peer);
                SocketManager.getInstance().sendMessage(join);
            }
            public void onDisConnectedServer() { }
            public void onRecvServerMessage(String message) { }
        }, null);
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals("Peer", UserCenter.getInstance().userList.get(0).displayName);

        ShowGroupActivity group = Robolectric.buildActivity(ShowGroupActivity.class).setup().get();
        assertEquals(screen.getString(R.string.share_title) + self, ((TextView) group.findViewById(R.id.group_tips)).getText().toString());
        assertTrue(((ImageView) group.findViewById(R.id.showgroup_qrcode)).getDrawable() instanceof BitmapDrawable);
        assertEquals(screen.getString(R.string.button_close), word(group, R.id.showgroup_close));
    }
}
