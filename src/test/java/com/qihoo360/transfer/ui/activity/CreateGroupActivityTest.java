package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.wifi.direct.WifiDirectCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.WifiP2pGroupBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {
    private ActivityController<CreateGroupActivity> controller;

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SocketManager.getInstance().stopServer();
        NanoHTTPServer.getInstance().stop();
        System.clearProperty("xysdk.ap.prefix");
        System.clearProperty("xysdk.local.ip");
    }

    /** Pair: the new phone opens its group (hotspot on Robolectric's Wi-Fi shadow) and shows the group's QR code. */
    @Test
    public void opensTheGroupAndShowsItsQrCode() throws Exception {
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        controller = Robolectric.buildActivity(CreateGroupActivity.class).setup();
        CreateGroupActivity screen = controller.get();
        View ok = screen.findViewById(R.id.group_createok_bg);
        // From Android 7 the group is a Wi-Fi Direct group: the system forms it under the name the
        // phone was renamed to and reports this device connected.
        WifiP2pManager p2p = (WifiP2pManager) screen.getSystemService(Context.WIFI_P2P_SERVICE);
        WifiP2pDevice self = new WifiP2pDevice();
        self.status = WifiP2pDevice.CONNECTED;
        for (int i = 0; i < 100 && ok.getVisibility() != View.VISIBLE; i++) {
            WifiDirectCenter center = WifiDirectCenter.getInstance();
            WifiP2pManager.Channel channel = ReflectionHelpers.getField(center, "channel");
            if (channel != null) {
                String name = ReflectionHelpers.getField(center, "wlanDirectName");
                shadowOf(p2p).setGroupInfo(channel, WifiP2pGroupBuilder.newBuilder().setNetworkName("DIRECT-ab-" + name).build());
                screen.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                        .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, self));
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertNotNull(CreateGroupActivity.mQrInfo);
        assertEquals(CreateGroupActivity.mQrInfo.s, ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
        assertTrue(((ImageView) screen.findViewById(R.id.qrimage)).getDrawable() instanceof BitmapDrawable);
    }
}
