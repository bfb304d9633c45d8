package com.qihoo360.xysdk.wifi.nearfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.wifi.callback.CommonOpResult;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.WifiDirectCenter;
import com.qihoo360.xysdk.wifi.direct.WifiDirectSystem;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;
import com.qihoo360.xysdk.wifi.services.WifiApController;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.WifiP2pGroupBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ConcurrentHashMap;

/** Groups through AppNearfield, its controller and task processor, on Robolectric's Wi-Fi and Wi-Fi Direct shadows. */
@RunWith(RobolectricTestRunner.class)
public class AppNearfieldTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final Map<String, Object[]> reported = new ConcurrentHashMap<>();
    private AppNearfield nearfield;

    private void start() {
        WifiDirectSystem.newProcess();
        nearfield = AppNearfield.getInstance();
        nearfield.initAppNearfield(app);
        nearfield.setCallbackHandler((AppApCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppApCallback.class}, (proxy, method, args) -> {
                    reported.put(method.getName(), args == null ? new Object[0] : args);
                    return null;
                }));
    }

    /** Runs the looper (the system doing its part each round) until the callback is reported. */
    private Object[] await(String callback, Runnable system) throws InterruptedException {
        for (int i = 0; i < 300 && !reported.containsKey(callback); i++) {
            system.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(callback + " not reported", reported.containsKey(callback));
        return reported.get(callback);
    }

    @After
    public void stop() {
        SocketManager.getInstance().stopClient();
        SocketManager.getInstance().stopServer();
        CreateGroupActivity.mQrInfo = null;
        System.clearProperty("xysdk.ap.prefix");
        System.clearProperty("xysdk.local.ip");
    }

    /** Create a group: from Android 7 a Wi-Fi Direct group named by the codec; stopping it restores the saved Wi-Fi. */
    @Test
    public void opensTheGroupAndStopsIt() throws Exception {
        wifi.setWifiEnabled(false);
        SettingCenter.getInstance().setWifiDirect(true);
        start();
        WifiApController.getInstance().saveWifiState();
        ApShareCircleInfo circle = ApShareCircleInfo.createApShareCircleInfo("Alice", WifiUtil.TYPE_P2P, 3);
        circle.androidId = "a1b2c3";
        circle.userIcon = "d3";
        circle.isDirectWifi = true;
        circle.isEncodeWifi = true;
        circle.genSSIDAndShareKey();
        nearfield.setApServerState(7L, circle, false);

        // The system forms the group under the phone's new name and reports this device connected.
        WifiP2pManager p2p = (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
        WifiP2pGroup group = WifiP2pGroupBuilder.newBuilder().setNetworkName("DIRECT-ab-" + circle.SSID)
                .setPassphrase("key12345").build();
        WifiP2pDevice self = new WifiP2pDevice();
        self.status = WifiP2pDevice.CONNECTED;
        Object[] ok = await("onApStartOK", () -> {
            WifiP2pManager.Channel channel = ReflectionHelpers.getField(WifiDirectCenter.getInstance(), "channel");
            if (channel != null) {
                shadowOf(p2p).setGroupInfo(channel, group);
                app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                        .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, self));
            }
        });
        assertEquals(7L, ok[0]);
        ShareCircleInfo opened = (ShareCircleInfo) ok[1];
        assertEquals("key12345", opened.shareKey);
        SSIDInfo name = WifiSSIDNameCodec.getInstance().decodeDirectName(opened.SSID);
        assertEquals("Alice", name.userName);
        assertEquals("c3", name.uuid);
        assertTrue(wifi.isWifiEnabled());

        nearfield.setIdleState();
        assertEquals(7L, await("onApStopOK", () -> { })[0]);
        boolean[] restored = {false};
        WifiApController.getInstance().restoreWifiState(new CommonOpResult() {
            public void onOpOK() { restored[0] = true; }
            public void onOpFailed() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(restored[0]);
        assertFalse(wifi.isWifiEnabled());
    }

    /** Find and join a group: a scanned hotspot's SSID gives the peer's name; joining it is reported. */
    @Test
    public void findsTheGroupAndJoinsIt() throws Exception {
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        CreateGroupActivity.mQrInfo = new QrInfo();
        CreateGroupActivity.mQrInfo.g = 101;
        SettingCenter.getInstance().setWifiDirect(false);
        DataTransferCenter.getInstance(); // made on the main thread, as the join screen has it
        BlockingQueue<String> linked = new LinkedBlockingQueue<>();
        SocketManager.getInstance().createServer(22360, new SocketServerCallback() {
            public void onClientConnected(String ip) { linked.add(ip); }
            public void onClientDisConnected(String ip) { }
            public void onRecvClientMessage(String text) { }
        }, null);
        start();
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("i2Tc3d3Bob", "02:00:00:00:00:01", "[ESS]", -40, 2437)));
        nearfield.setSearchApShareState(true);
        Collection<ApShareCircleInfo> found = (Collection<ApShareCircleInfo>) await("onApSearchNewScanResult", () -> { })[0];
        assertEquals(1, found.size());
        ApShareCircleInfo circle = found.iterator().next();
        assertEquals("Bob", circle.shareCircleName);

        nearfield.setApClientState(9L, circle, true);
        // Once the phone has added the network, the system joins it and hands out an address; the
        // phone then links to the group owner's socket server.
        assertEquals(9L, await("onConnectApSuccess", () -> {
            for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
                if (config.SSID.contains("i2Tc3d3Bob")) {
                    WifiInfo info = ShadowWifiInfo.newInstance();
                    shadowOf(info).setSSID("i2Tc3d3Bob");
                    shadowOf(info).setNetworkId(config.networkId);
                    try {
                        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
                    } catch (java.net.UnknownHostException e) {
                        throw new AssertionError(e);
                    }
                    shadowOf(wifi).setConnectionInfo(info);
                    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                            ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                    app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
                }
            }
        })[0]);
        String ip = null;
        for (int i = 0; i < 500 && ip == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ip = linked.poll(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(ip);
    }
}
