package com.os360.dotstub.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.R;
import com.os360.dotstub.market.AppMarketServer;
import com.os360.dotstub.ui.DownloadActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RecommendationViewTest {
    private final AppMarketServer market = new AppMarketServer();

    @After
    public void tearDown() throws Exception {
        market.stop();
        DownloadActivityTest.newKit();
    }

    @Test
    public void listsTheMarketsAppsDownloadsOneAndCanBeClosed() throws Exception {
        DownloadActivityTest.newKit();
        Application app = RuntimeEnvironment.getApplication();
        market.publish(new AppMarketServer.App("org.example.chess", "Chess", "1.0", 10, new byte[32 * 1024], "Plays chess"));
        market.publish(new AppMarketServer.App("org.example.go", "Go", "1.0", 11, new byte[48 * 1024], "Plays go"));
        market.start();
        market.useAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DotStub.CACHE_BULL_PKG_BY_CPE_QUERY = "org.example.board";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecommendationView view = new RecommendationView(activity);
        activity.setContentView(view);

        final ListView list = (ListView) view.findViewById(R.id.dot_stub_down_listview);
        DownloadActivityTest.waitFor(() -> list.getChildCount() == 2 ? list : null);
        View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.task_name_tv)).getText().toString();
        final String pkg = "Chess".equals(name) ? "org.example.chess" : "org.example.go";
        Thread.sleep(350); // the list takes no click in its first 300 ms
        row.findViewById(R.id.task_action_btn_progress).performClick();
        final DotStub.DataBuilder records = DotStub.getInstance(app).getDataBuilder();
        DownloadActivityTest.waitFor(() -> {
            DataInfo task = records.executeTaskByPkgName(pkg);
            return task != null && task.status == DataInfo.Status.DOWN_COMPLETE ? task : null;
        });

        view.findViewById(R.id.dot_stub_recommednation_btn_close).performClick();
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(why).clickOnItem(2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.dot_stub_down_querry_adv_close_bg).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.down_listView).getVisibility());
        assertEquals(View.VISIBLE, new RecommendationView(activity).findViewById(R.id.dot_stub_down_querry_adv_close_bg).getVisibility());
    }
}
