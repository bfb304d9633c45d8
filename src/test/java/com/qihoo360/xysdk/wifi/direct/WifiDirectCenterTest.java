package com.qihoo360.xysdk.wifi.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.WifiP2pGroupBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiDirectCenterTest {

    /** A group that comes up under the phone's old name is made again until it carries the circle's SSID. */
    @Test
    public void createGroupRetriesUntilTheGroupCarriesTheName() {
        Application app = RuntimeEnvironment.getApplication();
        WifiP2pManager p2p = (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
        List<Integer> reported = new ArrayList<>();
        Handler listener = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                reported.add(msg.what);
            }
        };
        ApShareCircleInfo circle = new ApShareCircleInfo("Alice", 20);
        circle.SSID = "e2TxFFc3d3QWxpY2U";
        WifiDirectCenter center = new WifiDirectCenter(app);
        center.createGroup(circle, listener);
        WifiP2pDevice self = new WifiP2pDevice();
        self.status = WifiP2pDevice.CONNECTED;
        Intent connected = new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, self);

        shadowOf(p2p).setGroupInfo(center.channel, WifiP2pGroupBuilder.newBuilder().setNetworkName("DIRECT-ab-Pixel").build());
        app.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.emptyList(), reported);
        assertEquals(1, center.retryReNameTimes);

        WifiP2pGroup named = WifiP2pGroupBuilder.newBuilder().setNetworkName("DIRECT-ab-" + circle.SSID).build();
        shadowOf(p2p).setGroupInfo(center.channel, named);
        app.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList(1537), reported);
        assertSame(named, center.getGroupInfo());
        assertTrue(center.createGpResult);
    }
}
