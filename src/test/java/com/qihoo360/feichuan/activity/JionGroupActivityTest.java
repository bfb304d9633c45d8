package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.google.gson.Gson;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.wifi.direct.WifiDirectSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JionGroupActivityTest {
    private ActivityController<ConnectingActivity> connecting;
    private ActivityController<MainTabActivity> main;

    @After
    public void stop() {
        if (connecting != null) {
            connecting.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        NewProcess.endLink();
        System.clearProperty("xysdk.udp.host");
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Found groups are listed by their owner's name; a QR that isn't a group's is refused; choosing a group joins its network. */
    @Test
    public void listsFoundGroupsRefusesAForeignQrAndJoinsTheChosenOne() throws Exception {
        WifiDirectSystem.newProcess();
        NewProcess.start();
        CreateGroupActivity.mQrInfo = null; // no phone-moving session in this process
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        // The main screen stays open beneath the join screens and shows the group once linked.
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        JionGroupActivity screen = Robolectric.buildActivity(JionGroupActivity.class).setup().get();
        assertEquals(screen.getString(R.string.cancel), CreateGroupActivityTest.word(screen, R.id.jiongroup_cancel));
        // The system's scan finds the group and reports the results.
        WifiManager wifi = (WifiManager) screen.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("i2Tc3d3Bob", "02:00:00:00:00:01", "[ESS]", -40, 2437)));
        ViewGroup found = screen.findViewById(R.id.scan_user_bgadd);
        for (int i = 0; i < 100 && found.getChildCount() == 0; i++) {
            screen.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            idle();
        }
        View bob = found.getChildAt(0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.id_btn_circle_user_nick)).getText().toString());

        screen.findViewById(R.id.sacn_qr_connect).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "http://example.com/"));
        assertEquals(screen.getString(R.string.qrcode_connect_errormsg), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        bob.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bob", DataCenter.getInstance().apShareCircleInfo.shareCircleName);
        connecting = Robolectric.buildActivity(ConnectingActivity.class, next).setup();
        assertEquals(screen.getString(R.string.connectingTo) + "Bob",
                ((TextView) connecting.get().findViewById(R.id.connecting_text)).getText().toString());
        WifiConfiguration asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            idle();
            for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
                asked = config.SSID.contains("i2Tc3d3Bob") ? config : asked;
            }
        }
        assertNotNull(asked);

        // The group owner (127.0.0.1 on the hotspot subnet that xysdk.ap.prefix sets) answers the join.
        Gson gson = new Gson();
        SocketManager.getInstance().createServer(22360, new SocketServerCallback() {
            public void onClientConnected(String ip) { }
            public void onClientDisConnected(String ip) { }
            public void onRecvClientMessage(String text) {
                SocketMessage join = gson.fromJson(text, SocketMessage.class);
                join.cmd = "JION_ADD";
                SocketManager.getInstance().sendMessageAllClients(join);
            }
        }, null);
        // The system joins the network and hands out an address, on the connection the program is
        // joining: its own reconnect writes that same info back.
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setSSID("i2Tc3d3Bob");
        shadowOf(info).setNetworkId(asked.networkId);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, the group owner
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        for (int i = 0; i < 200 && !connecting.get().isFinishing(); i++) {
            idle();
        }
        assertTrue(DataCenter.getInstance().curIsConnected);
        assertTrue(connecting.get().isFinishing());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_grouplist).getVisibility());
        assertEquals(2, ((GridView) main.get().findViewById(R.id.connectuserview)).getAdapter().getCount());
    }

    /** On a Wi-Fi network the screen broadcasts its search and lists the phones that answer it (this one among them). */
    @Test
    public void listsThePhonesThatAnswerItsSearchOnTheNetwork() throws Exception {
        NewProcess.start();
        System.setProperty("xysdk.udp.host", "127.0.0.1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<JionGroupActivity> search = Robolectric.buildActivity(JionGroupActivity.class).setup();
        ViewGroup found = search.get().findViewById(R.id.scan_user_bgadd);
        String self = UserCenter.getInstance().getSelf().displayName;
        boolean listed = false;
        for (int i = 0; i < 100 && !listed; i++) {
            idle();
            for (int j = 0; j < found.getChildCount(); j++) {
                listed |= self.equals(((TextView) found.getChildAt(j).findViewById(R.id.id_btn_circle_user_nick)).getText().toString());
            }
        }
        search.get().onBackPressed(); // leaving the screen ends its Wi-Fi search
        assertTrue(search.get().isFinishing());
        search.pause().stop().destroy();
        assertTrue(listed);
    }
}
