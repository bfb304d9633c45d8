package com.os360.dotstub.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.R;
import com.os360.dotstub.market.AppMarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


@RunWith(RobolectricTestRunner.class)
public class DownloadAppInfoDetailActivityTest {
    private static final String PKG = "org.example.maps";
    private final AppMarketServer market = new AppMarketServer();

    @After
    public void tearDown() throws Exception {
        market.stop();
        DownloadActivityTest.newKit();
    }

    @Test
    public void showsTheAppThatTheMarketAnswered() throws Exception {
        final DownloadAppInfoDetailActivity activity = openDetails();

        assertEquals("Maps", ((TextView) activity.findViewById(R.id.details_app_name)).getText().toString());
        DownloadActivityTest.waitFor(() -> "Finds places".equals(activity.viewAppTextSummaryContent.getText().toString()) ? activity : null);
    }

    @Test
    public void showsTheMarketsScreenshots_andATapOpensThemFullSize() throws Exception {
        final DownloadAppInfoDetailActivity activity = openDetails();

        final LinearLayout shots = activity.viewAppScreenshotLayout;
        DownloadActivityTest.waitFor(() -> shots.getChildCount() == 2
                && ((ImageView) shots.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) shots.getChildAt(1)).getDrawable() instanceof BitmapDrawable ? shots : null);
        shots.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadAppInfoDetailScreenshotActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", -1));
    }

    /** The details screen of the market's app, opened as the kit opens it. */
    private DownloadAppInfoDetailActivity openDetails() throws Exception {
        DownloadActivityTest.newKit();
        Application app = RuntimeEnvironment.getApplication();
        market.publish(new AppMarketServer.App(PKG, "Maps", "2.1", 21, new byte[1024], "Finds places"));
        market.start();
        market.useAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        DataInfo found = DownloadActivityTest.query(app, PKG).get(0);
        DotStub.getInstance(app).startDownloadAppDetailsActivity(app, found);
        Intent intent = shadowOf(app).getNextStartedActivity();

        return Robolectric.buildActivity(DownloadAppInfoDetailActivity.class, intent).setup().get();
    }
}
