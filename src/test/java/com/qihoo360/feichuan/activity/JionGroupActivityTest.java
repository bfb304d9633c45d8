package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.xysdk.wifi.direct.WifiDirectSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JionGroupActivityTest {
    private ActivityController<ConnectingActivity> connecting;

    @After
    public void stop() {
        if (connecting != null) {
            connecting.pause().stop().destroy();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Found groups are listed by their owner's name; a QR that isn't a group's is refused; choosing a group joins its network. */
    @Test
    public void listsFoundGroupsRefusesAForeignQrAndJoinsTheChosenOne() throws Exception {
        WifiDirectSystem.newProcess();
        JionGroupActivity screen = Robolectric.buildActivity(JionGroupActivity.class).setup().get();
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
        boolean asked = false;
        for (int i = 0; i < 100 && !asked; i++) {
            idle();
            for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
                asked |= config.SSID.contains("i2Tc3d3Bob");
            }
        }
        assertTrue(asked);
    }
}
