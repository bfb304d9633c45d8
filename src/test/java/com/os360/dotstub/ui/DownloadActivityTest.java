package com.os360.dotstub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.R;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.download.DownloadInfo;
import com.os360.dotstub.download.DownloadManager;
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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private static final String PKG = "org.example.diary";
    private final byte[] apk = new byte[200 * 1024];
    private AppMarketServer market;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        newKit();
        market = new AppMarketServer();
        market.publish(new AppMarketServer.App(PKG, "Diary", "2.1", 21, apk, "Keeps a diary"));
        // The file comes at a phone's pace (about 1.5 s): the screen reloads its list from the
        // records when a task starts waiting, and a reload that ends after the task has finished
        // shows the row's older state, as it would on a phone.
        market.limitApkRate(100 * 1024);
        market.start();
        market.useAsProxy();
        DotStub.getInstance(app);
        File dir = Files.createTempDirectory("dotstub").toFile();
        DownloadManager.getInstance().setDownDirPath(dir.getPath());
        // A task paused with a quarter of its file.
        Files.write(new File(dir, PKG + "21.apk").toPath(), new byte[apk.length / 4]);
        DownloadInfo task = new DownloadInfo(PKG, "http://api.store.example/apk/" + PKG + ".apk");
        task.setTotal(apk.length);
        task.setShowName("Diary");
        task.setVersionCode("21");
        task.setFileName(PKG + "21.apk");
        DownloadDataHelper tasks = new DownloadDataHelper(app);
        tasks.updateProgressById(tasks.insert(task, DownloadDataHelper.STATUS_PROGRESS, false), apk.length / 4, PKG, 0);
        tasks.updateStatusByPackageName(PKG, DownloadDataHelper.STATUS_CANCEL, false);
    }

    @After
    public void tearDown() throws Exception {
        market.stop();
        newKit();
    }

    /**
     * The kit and its download manager are one per process: each test starts them anew, as a new
     * start of the program would. The new kit is bound to this test's application at once, under
     * the kit's own lock: a late call of an earlier test's kit thread would otherwise make it anew
     * on that test's context and records.
     */
    public static void newKit() throws Exception {
        Field instance = DotStub.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field manager = DownloadManager.class.getDeclaredField("INSTANCE");
        manager.setAccessible(true);
        synchronized (DotStub.class) {
            instance.set(null, null);
            ((AtomicReference<?>) manager.get(null)).set(null);
            DotStub.getInstance(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void listsTheTaskAndItsButtonResumesItOnWifi() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Button button = waitForButton(activity, R.string.download_btn_continue);
        View row = activity.mListView.getChildAt(0);
        assertEquals("Diary", ((TextView) row.findViewById(R.id.task_name_tv)).getText().toString());
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.task_pb)).getProgress());

        button.performClick();

        waitForButton(activity, R.string.download_btn_install);
        assertEquals(Status.DOWN_COMPLETE, DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName(PKG).status);
    }

    @Test
    public void onMobileDataTheButtonAsksFirstAndOnlyUsingDataDownloads() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitForButton(activity, R.string.download_btn_continue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadNetTipsDialog);
        assertEquals("Diary", ((TextView) dialog.findViewById(R.id.dot_stub_down_dialog_net_tips_app_name)).getText().toString());
        dialog.findViewById(R.id.dot_stub_down_dialog_wait_wifi_btn).performClick();
        assertTrue(!dialog.isShowing());
        idle();
        assertEquals(Status.DOWN_SUSPEND, DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName(PKG).status);

        waitForButton(activity, R.string.download_btn_continue).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dot_stub_down_dialog_user_netdata_btn).performClick();
        waitForButton(activity, R.string.download_btn_install);
    }

    private void setNetwork(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subType, true, NetworkInfo.State.CONNECTED));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The first row's button once it shows the text, rows being built anew as the list reloads. */
    private static Button waitForButton(final DownloadActivity activity, final int text) throws Exception {
        return waitFor(() -> {
            View row = activity.mListView.getChildAt(0);
            Button button = row == null ? null : (Button) row.findViewById(R.id.task_action_btn);
            return button != null && activity.getString(text).equals(button.getText().toString()) ? button : null;
        });
    }

    /** The market's answer to the kit's query for the packages, as the screens ask it (within 20 seconds). */
    public static List<DotStub.DataBuilder.DataInfo> query(Context context, String... packages) throws Exception {
        final AtomicReference<List<DotStub.DataBuilder.DataInfo>> answer = new AtomicReference<>();
        final CountDownLatch answered = new CountDownLatch(1);
        new DotStub.QueryBuilder(context).buildByPakgeName(packages)
                .buildCallbackListener(new QueryCallbackListenerAdapter() {
                    @Override
                    public void responseAppInfo(List<DotStub.DataBuilder.DataInfo> d) {
                        answer.set(d);
                        answered.countDown();
                    }
                }).executeQerryByPkgNamesV3();
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        return answer.get();
    }

    /** Runs the main looper until the condition gives a value, for at most 30 seconds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
