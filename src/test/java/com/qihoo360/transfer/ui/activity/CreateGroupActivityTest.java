package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.wifi.direct.WifiDirectSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        WifiDirectSystem.newProcess();
        System.setProperty("xysdk.ap.prefix", "127.0.0.");
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        controller = Robolectric.buildActivity(CreateGroupActivity.class).setup();
        CreateGroupActivity screen = controller.get();
        View ok = screen.findViewById(R.id.group_createok_bg);
        // From Android 7 the group is a Wi-Fi Direct group, which the system forms.
        WifiDirectSystem.formGroupUntil(screen, () -> ok.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertNotNull(CreateGroupActivity.mQrInfo);
        assertEquals(CreateGroupActivity.mQrInfo.s, ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
        assertTrue(((ImageView) screen.findViewById(R.id.qrimage)).getDrawable() instanceof BitmapDrawable);
        // The spinner leaves with its group, so the name, password and OK stand inside the window.
        assertFalse(screen.findViewById(R.id.cl_process).isShown());
        for (int id : new int[] {R.id.group_name, R.id.group_pwd, R.id.close_tips_btn}) {
            View v = screen.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= screen.getWindow().getDecorView().getHeight());
        }
    }
}
