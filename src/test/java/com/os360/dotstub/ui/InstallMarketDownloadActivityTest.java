package com.os360.dotstub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.R;
import com.os360.dotstub.market.AppMarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


@RunWith(RobolectricTestRunner.class)
public class InstallMarketDownloadActivityTest {
    private static final String PKG = "org.example.radio";
    private final AppMarketServer market = new AppMarketServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        DownloadActivityTest.newKit();
        app = RuntimeEnvironment.getApplication();
        market.publish(new AppMarketServer.App(PKG, "Radio", "4.2", 42, new byte[64 * 1024], "Plays the radio"));
        market.start();
        market.useAsProxy();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        DownloadActivityTest.query(app, PKG);
        DotStub.PKG_TO_DOWN = PKG;
    }

    @After
    public void tearDown() throws Exception {
        market.stop();
        DownloadActivityTest.newKit();
    }

    @Test
    public void onWifiItShowsTheAppAndDownloadsIt() throws Exception {
        InstallMarketDownloadActivity activity = Robolectric.buildActivity(InstallMarketDownloadActivity.class).setup().get();

        assertEquals("Radio", ((TextView) activity.findViewById(R.id.install_down_ui_top_app_name)).getText().toString());
        assertEquals(activity.getString(R.string.install_market_download_version, "4.2"),
                ((TextView) activity.findViewById(R.id.install_down_ui_top_app_path_details)).getText().toString());
        waitForComplete();
        assertNull(DotStub.PKG_TO_DOWN);
    }

    @Test
    public void onMobileDataItAsksFirst() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        InstallMarketDownloadActivity waiting = Robolectric.buildActivity(InstallMarketDownloadActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadNetTipsDialog);
        assertEquals("Radio", ((TextView) dialog.findViewById(R.id.dot_stub_down_dialog_net_tips_app_name)).getText().toString());
        dialog.findViewById(R.id.dot_stub_down_dialog_wait_wifi_btn).performClick();
        assertTrue(waiting.isFinishing());
        assertNull(DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName(PKG));

        Robolectric.buildActivity(InstallMarketDownloadActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dot_stub_down_dialog_user_netdata_btn).performClick();
        waitForComplete();
    }

    /** With no data for the package, the top list button still opens the download list. */
    @Test
    public void withNoDataTheListButtonStillOpensTheDownloadList() {
        DotStub.PKG_TO_DOWN = "org.example.unknown";
        InstallMarketDownloadActivity activity = Robolectric.buildActivity(InstallMarketDownloadActivity.class).setup().get();
        activity.findViewById(R.id.install_down_ui_top_downlist_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
    }

    private void waitForComplete() throws Exception {
        final DotStub.DataBuilder records = DotStub.getInstance(app).getDataBuilder();
        DownloadActivityTest.waitFor(() -> {
            DataInfo task = records.executeTaskByPkgName(PKG);
            return task != null && task.status == DataInfo.Status.DOWN_COMPLETE ? task : null;
        });
    }

    private void setNetwork(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subType, true, NetworkInfo.State.CONNECTED));
    }
}
