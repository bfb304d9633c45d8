package com.qihoo360.xysdk.wifi.direct;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.xysdk.wifi.nearfield.AppNearfield;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;

import org.robolectric.shadows.WifiP2pGroupBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part of Wi-Fi Direct, which Robolectric's shadow never does: once the phone
 * has asked for a group, the group forms under the name the phone was renamed to and this device
 * is reported connected. Rounds until done (bounded), running the main looper between them.
 */
public final class WifiDirectSystem {
    private WifiDirectSystem() {
    }

    /**
     * Each test's phone is a new process: the task processor, the near-field layer and the screens'
     * IWifiAP are one per process and keep the context (and the group) of the test that made them,
     * so they are dropped; the earlier test's tasks then report to its own near-field layer.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(AppNearfield.class, "appNearfieldInstance", null);
        ReflectionHelpers.setStaticField(ApTaskProcessor.class, "mTaskProcessorInstance", null);
        ReflectionHelpers.setStaticField(WifiAPHelper.class, "instance", null);
    }

    public static void formGroupUntil(Context context, BooleanSupplier done) throws InterruptedException {
        WifiP2pManager p2p = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        WifiP2pDevice self = new WifiP2pDevice();
        self.status = WifiP2pDevice.CONNECTED;
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            WifiDirectCenter center = WifiDirectCenter.getInstance();
            WifiP2pManager.Channel channel = ReflectionHelpers.getField(center, "channel");
            if (channel != null) {
                // The system names the group "DIRECT-" + two random characters + "-" + the device
                // name, cut to an SSID's 32 bytes, and gives it an 8-character passphrase.
                byte[] ssid = ("DIRECT-ab-" + ReflectionHelpers.getField(center, "wlanDirectName")).getBytes(UTF_8);
                shadowOf(p2p).setGroupInfo(channel, WifiP2pGroupBuilder.newBuilder().setPassphrase("k7Qm2xPa")
                        .setNetworkName(new String(ssid, 0, Math.min(32, ssid.length), UTF_8)).build());
                context.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                        .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, self));
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
