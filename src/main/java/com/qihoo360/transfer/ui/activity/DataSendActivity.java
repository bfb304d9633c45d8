/*
 * Drives the sending screen, which pushes the selected items to a connected peer and shows the
 * progress and the final result. onCreate loads the history items from DataCenter, builds one
 * ItemHolder row per data category and registers this activity as a callback. It then posts
 * MSG_START_SEND after 500 ms, which runs startSendFileList on a background executor. Transfer
 * callbacks are moved to the UI thread through mHandler or runOnUiThread, where they refresh the
 * category rows and the overall percentage. Each row refresh calls calcNeedDone, which schedules
 * the finish once every counted item is sent. toFinishActivty runs its body once, unregisters the
 * callbacks, shows success or failure and resets the shared transfer, HTTP-server and Wi-Fi state.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.DBGlobalThread;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.widget.ProgressView;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.dalrira.android.app.QKAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to three callback interfaces: transfer and connection events, per-file progress, and
 * file-count changes. initDataTransfer registers them and removeListener drops them when the
 * result is shown.
 */
public class DataSendActivity extends BaseActivity implements
        DataTransferCenter.DataTransferCallBack,
        DataTransferCenter.SendOrRecvFileProgressCallback, DataCenter.DataCenterFileCountCallBack {
    private static final String TAG = "DataSendActivity";

    /**
     * Replaced in onCreate by the DataCenter list. The progress callbacks scan it to map a file
     * md5 to its category row.
     */
    private List<History_Item> history_items = new ArrayList<History_Item>();
    /**
     * The codes mHandler dispatches on. MSG_START_SEND, MSG_TO_FINISH, MSG_REFRESH, MSG_DUANKAI
     * and MSG_REFRESH_ITEM_VISIBLE each have a case in handleMessage.
     */
    private final int MSG_START_SEND = 1001;
    private final int MSG_TO_FINISH = 1002;
    private final int MSG_REFRESH = 1003;
    private final int MSG_DUANKAI = 1004;//断开
    private final int MSG_SHOW_TIP = 1005;//显示有些失败的提示
    private final int MSG_REFRESH_ITEM_VISIBLE = 1006;


    /**
     * Built on the looper of the thread that constructs the activity, which is the main thread, so
     * handleMessage may touch views. Background transfer callbacks post here instead of updating
     * views directly.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_SEND:
                    // Sent with a 500 ms delay from onCreate. By then the views exist and the
                    // callbacks are registered.
                    prepareAndSendFileList();
                    break;
                case MSG_TO_FINISH:
                    // Reached from onDisConnectedServer and calcNeedDone. The transfer service is
                    // stopped before the result screen is built.
                    new DataTransferUtils().stopService(getApplicationContext());
                    toFinishActivty();
                    break;
                case MSG_REFRESH_ITEM_VISIBLE:
                    initItemVisible();
                    break;
                case MSG_REFRESH:
                    // obj is the ItemHolder chosen by getItemHolderByType. It can be null when a
                    // file type has no matching row.
                    if (msg.obj != null) {
                        ItemHolder itemHolder = (ItemHolder) msg.obj;
                        itemHolder.initContentData();
                    } else {
                        Log.e(TAG, "[exception][itemHolder is null][type]");
                    }
                    break;
                case MSG_DUANKAI:
                    // Closes the connection first, so toFinishActivty then reports on whatever
                    // counts DataCenter holds at that moment.
                    disConnectAll();
                    toFinishActivty();
                    break;
            }
        }
    };

    /**
     * A new lock is created and acquired in each onResume. It is released in onPause, or earlier
     * in toFinishActivty when the send succeeds.
     */
    PowerManager.WakeLock wl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_data_send);
        initNavBarView();

        //get the data
        history_items = DataCenter.getInstance().getHistoryItems();
        //prepare layout
        initView();
        // Registration happens before the delayed send starts, so this screen receives the first
        // progress events.
        initDataTransfer();

        // Runs before MSG_START_SEND is scheduled, so the send that starts 500 ms later works on
        // the pruned selection.
        DataCenter.getInstance().clearAllUnSelectData();
        mHandler.sendEmptyMessageDelayed(MSG_START_SEND, 500);
    }

    ProgressBar task_pb;
    Button btn_bottom;
    /**
     * Set in initView and also overwritten by ItemHolder.initContentData with the title of the
     * category currently in progress.
     */
    TextView tv_transfer_type;
    TextView tv_time_and_tips;
    TextView tv_percent;
    private TextView tv_top_title;

    //menubar
    private RelativeLayout menu_back;
    private TextView menu_title;
    /**
     * Two top panels: the in-progress one is shown until setResultViewState hides it and shows the
     * done panel.
     */
    private RelativeLayout rl_top_view_ing;
    private RelativeLayout rl_top_view_done;
    private ImageView img_icon_result;
    private TextView tv_result_tips;

    /**
     * Called at the end of initView. These views must be found before setResultViewState can run.
     */
    private void initResultView() {
        rl_top_view_ing = (RelativeLayout) findViewById(R.id.rl_top_view_ing);
        rl_top_view_done = (RelativeLayout) findViewById(R.id.rl_top_view_done);
        img_icon_result = (ImageView) findViewById(R.id.img_icon_result);
        tv_result_tips = (TextView) findViewById(R.id.tv_result_tips);
    }

    /**
     * Swaps the in-progress panel for the done panel, then picks the icon and text for success or
     * failure.
     */
    final void setResultViewState(boolean sendSuccess) {
        rl_top_view_ing.setVisibility(View.GONE);
        rl_top_view_done.setVisibility(View.VISIBLE);
        if (sendSuccess) {
            img_icon_result.setImageResource(R.drawable.send_suc_icon);
            tv_result_tips.setText(R.string.trans_send_success);
        } else {
            img_icon_result.setImageResource(R.drawable.send_fail_icon);
            tv_result_tips.setText(2131296456);
        }
    }


    /**
     * This screen only sends, so the receive-side callbacks such as this one are left empty.
     */
    @Override
    public void onDownloadDone() {

    }

    /**
     * Shows at most one notice dialog at a time, using the mWifiDialog check. Confirming it goes
     * straight to the result screen. Touching outside the dialog does not dismiss it.
     */
    @SuppressWarnings("deprecation")
    private void showWifiTip() {
        if (mWifiDialog != null && mWifiDialog.isShowing()) {
            return;
        }
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.trans_send_notice_tile));
        builder.setMessage(this.getString(R.string.trans_send_notice_msg));
        builder.setPositiveButton(this.getString(R.string.trans_breakConn_com_ok_notice), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toFinishActivty();
            }
        });
        mWifiDialog = builder.create();
        mWifiDialog.setCanceledOnTouchOutside(false);
        mWifiDialog.show();
        com.qihoo360.transfer.util.Utils.UploadLogDataAndMsg("samtip:提示网络掉线，需要手动连接");
    }

    /**
     * Kept so showWifiTip can tell whether its dialog is already on screen.
     */
    private QKAlertDialog  mWifiDialog;

    /**
     * Category names read by initItemVisible. "ALBUM" and "IMAGE" both map to the picture row, and
     * "APP" and "AppFlash" both map to the app row.
     */
    List<String> typeList = new ArrayList<String>();

    /**
     * Runs the send on the shared DBGlobalThread executor so the UI thread is not blocked.
     * Progress and completion come back only through the registered callbacks.
     */
    final void prepareAndSendFileList() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DataTransferCenter.getInstance().startSendFileList();
            }
        };
        DBGlobalThread.threadExecutor().execute(runnable);
    }

    /**
     * Shows or hides rows by membership in typeList. For example, ["IMAGE", "MUSIC"] shows the
     * picture and audio rows and hides contacts, SMS, call log, video and app. The settings and
     * other rows are not changed here.
     */
    final void initItemVisible() {
        if (typeList.contains("CONTACT")) {
            mVContact.setViewVisible(true);
        } else {
            mVContact.setViewVisible(false);
        }
        if (typeList.contains("SMS")) {
            mVSMS.setViewVisible(true);
        } else {
            mVSMS.setViewVisible(false);
        }
        if (typeList.contains("CALLLOG")) {
            mVCallLog.setViewVisible(true);
        } else {
            mVCallLog.setViewVisible(false);
        }
        if (typeList.contains("ALBUM") || typeList.contains("IMAGE")) {
            mVPic.setViewVisible(true);
        } else {
            mVPic.setViewVisible(false);
        }
        if (typeList.contains("VIDEO")) {
            mVVideo.setViewVisible(true);
        } else {
            mVVideo.setViewVisible(false);
        }
        if (typeList.contains("MUSIC")) {
            mVAudio.setViewVisible(true);
        } else {
            mVAudio.setViewVisible(false);
        }
        if (typeList.contains("APP") || typeList.contains("AppFlash")) {
            mVApp.setViewVisible(true);
        } else {
            mVApp.setViewVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // The lock keeps the screen on, dimmed, and wakes the screen when acquired, for as long as
        // the activity is in the foreground.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "360transfersend");
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // isHeld is checked because a successful finish may already have released the lock.
            // The catch also covers a lock that was never created.
            if (wl.isHeld()) {
                wl.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is sent through the bottom button, so it behaves like that button's current label.
     * While the label is "cancel" it opens the stop dialog; after the result is shown it closes
     * the screen. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.e(TAG, "[showStopSendDialog][onKeyDown][breakConnect]");
                btn_bottom.performClick();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        initItemHolder();
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_transfer_type = (TextView) findViewById(R.id.tv_transfer_type);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        tv_time_and_tips = (TextView) findViewById(R.id.tv_time_and_tips);
        task_pb = (ProgressBar) findViewById(R.id.task_pb);
        btn_bottom = (Button) findViewById(R.id.btn_bottom);
        // The button's state is carried in its text. It starts as cancel, and toFinishActivty
        // changes it to the platform "yes" string.
        btn_bottom.setText(R.string.cancel);
        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel asks for confirmation before disconnecting. The "yes" label only appears
                // once the result is shown, and then the click just finishes the activity.
                if (TextUtils.equals(getString(R.string.cancel), btn_bottom.getText().toString())) {
                    Log.e(TAG, "[showStopSendDialog][onClick][breakConnect]");
                    showStopSendDialog();
                } else if (btn_bottom.getText().toString().startsWith(getString(android.R.string.yes))) {
                    finish();
                }
            }
        });
        tv_top_title.setText(getString(R.string.trans_transed) + ":");
        // The type label comes from the first history item. It stays empty when the list is null
        // or empty, when the item or its fileInfo is null, or when DataUtils returns -1 for the
        // type.
        if (history_items != null && history_items.size() > 0) {
            History_Item item = history_items.get(0);
            if (item != null && item.fileInfo != null) {
                int titleId = DataUtils.getTitleIdWithType(item.fileInfo.fileType);
                if (titleId != -1) {
                    tv_transfer_type.setText(getString(titleId));
                } else {
                    tv_transfer_type.setText("");
                }
            } else {
                tv_transfer_type.setText("");
            }
        } else {
            tv_transfer_type.setText("");
        }
        // A "--" placeholder for the remaining time, shown until onSendProgress computes the first
        // estimate.
        String strPrepare = getString(R.string.trans_running_time) + ":--" + getString(R.string.trans_remain_tips);
        tv_time_and_tips.setText(strPrepare);
        tv_percent.setText("0%");
        task_pb.setProgress(0);
        initResultView();
    }


    /**
     * The negative button dismisses the dialog and the send goes on. The positive button
     * disconnects and shows the result. The dialog is not shown once the activity is destroyed.
     */
    final void showStopSendDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(DataSendActivity.this);
        builder.setTitle(R.string.trans_send_notice_tile);
        builder.setMessage(R.string.trans_send_notice_msg_stop);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disConnectAll();
                toFinishActivty();
            }
        });
        QKAlertDialog alertDialog = builder.create();
        if (!IsMyDestroyed() && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Two registrations use add/remove lists on DataTransferCenter. DataCenter holds a single
     * file-count callback, so removeListener clears it by setting null.
     */
    private void initDataTransfer() {
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        DataCenter.getInstance().setDataCenterFileCountCallBack(this);
        DataTransferCenter.getInstance().addSendOrRecvFileProgressCallback(this);
    }

    final void removeListener() {
        DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        DataCenter.getInstance().setDataCenterFileCountCallBack(null);
        DataTransferCenter.getInstance().removeSendOrRecvFileProgressCallback(this);
    }


    /**
     * The navigation back button also goes through btn_bottom, so it follows the same
     * cancel-or-close rule as the back key.
     */
    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_bottom.performClick();
            }
        });
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.title_settings_send);
    }

    // callback
    @Override
    public void onOneClientConnected(User user) {
        // Whether a client joined this device or this device reached a server, the transfer
        // service is started. The same call is made in onConnectedServer.
        new DataTransferUtils().startService(getApplicationContext());

    }

    @Override
    public void onConnectedServer(User user) {
        new DataTransferUtils().startService(getApplicationContext());

    }

    @Override
    public void onRefuseConnect(User user) {

    }

    @Override
    public void onGroupAddUser(User user) {

    }

    @Override
    public void onDownFileAdded() {

    }

    @Override
    public void onStartDownLoad() {
    }

    @Override
    public void onOneClientDisConnected(User user) {
        // Tear-down happens only when the user list exists and is empty. While other users remain
        // connected, the send screen stays; a null list does nothing.
        if (UserCenter.getInstance().userList != null) {
            if (UserCenter.getInstance().userList.size() > 0) {
                return;
            }
            Log.e(TAG, "[onOneClientDisConnected]");
            disConnectAll();
            new DataTransferUtils().stopService(getApplicationContext());
            toFinishActivty();
        }

    }

    @Override
    public void onDisConnectedServer() {
        // Finishes through the handler after 1000 ms instead of at once. The handler stops the
        // service and then shows the result.
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_TO_FINISH;
        msg.obj = MSG_TO_FINISH;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void onStartSend() {

    }

    /**
     * Works in two stages. First it finds the history item whose md5 matches and asks the UI
     * thread to refresh that item's category row. Then it recomputes the overall percentage and
     * time estimate from the per-user total progress.
     */
    @Override
    public void onSendProgress(String targetUserId, String fileSessionId, String fileMd5, long totalSize, long currentSize,
                               long speed) {
        for (History_Item item : history_items) {
            // Items with dataType 0, and items that carry sub-file infos, are skipped. Only the
            // first md5 match is refreshed, and then the loop stops.
            if (item.dataType != 0) {
                if (item.fileInfo.subFileInfos != null && item.fileInfo.subFileInfos.size() > 0) {
                    continue;
                }
                if (item.fileInfo.md5.equals(fileMd5)) {
                    ItemHolder itemHolder = getItemHolderByType(item.fileInfo.fileType);
                    if (itemHolder != null) {
                        Message msg = new Message();
                        msg.what = MSG_REFRESH;
                        msg.obj = itemHolder;
                        mHandler.sendMessage(msg);
                    } else {
                        Log.e(TAG, "[exception][itemHolder is null][type]" + item.fileInfo.fileType);
                    }
                    break;
                }
            }
        }
        // Progress is kept per target user in UserCenter. With no entry for this user, only the
        // row refresh above happens.
        final UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(targetUserId);
        if (progress != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Guards the division below. With no selected size there is no percentage to
                    // show.
                    if (DataCenter.getInstance().getTotalSelectedSize() <= 0) {
                        return;
                    }
                    // For example, 450 bytes sent out of 1000 selected gives 45%. The value is
                    // capped at 99, so 100% is never shown; completion is shown by the result
                    // panel instead.
                    int percent = (int) (progress.currentDownloadSize * 100 / DataCenter.getInstance().getTotalSelectedSize());
                    if (percent >= 99) {
                        percent = 99;
                    }
                    task_pb.setProgress(percent);
                    tv_percent.setText(percent + "%");
                    // When the sent size reaches or passes the total, the remaining size is set to
                    // 100 so the estimate still computes. For example, 100 at a speed of 50 gives
                    // 2 seconds.
                    long remainSize = DataCenter.getInstance().getTotalSelectedSize() - progress.currentDownloadSize;
                    if (remainSize <= 0) {
                        remainSize = 100;
                    }
                    String strTimeNeed = calcSpendTime(remainSize, speed) + "." + "\n" + getString(R.string.trans_remain_tips);
                    // Throttles the time text to one update per 3000 ms of elapsed realtime. The
                    // first update passes because lastUpdateTime starts at 0.
                    if (lastUpdateTime == 0 || SystemClock.elapsedRealtime() - lastUpdateTime >= 3000) {
                        tv_time_and_tips.setText(strTimeNeed);
                        lastUpdateTime = SystemClock.elapsedRealtime();
                    }
                }
            });
        }

    }

    /**
     * Called after every row refresh. The finish is scheduled only when something was selected and
     * every counted item is sent: 12 of 12 schedules it, 11 of 12 or 0 of 0 does not. Repeated
     * schedules are harmless because toFinishActivty acts only once.
     */
    final void calcNeedDone() {
        int sendTotal = DataCenter.getInstance().calcSendCountTotal();
        int hadSendTotal = DataCenter.getInstance().calcHadSendCountTotal();
        if (sendTotal > 0 && sendTotal == hadSendTotal) {
            mHandler.sendEmptyMessageDelayed(MSG_TO_FINISH, 1000);
        }
    }

    @Override
    public void onReDownloadTaskAdded(List<String> md5s) {

    }

    /**
     * Activity.isDestroyed exists only from API 17. On older versions this always returns false,
     * so callers there rely on isFinishing.
     */
    final boolean IsMyDestroyed() {
        boolean bRet = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (this.isDestroyed()) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * The elapsedRealtime of the last time-text update, used for the 3000 ms throttle in
     * onSendProgress.
     */
    long lastUpdateTime = 0;

    /**
     * Callers come from dialogs, handler messages and transfer callbacks on any thread. The body
     * is posted to the UI thread, and curAcDestoryedFlag, checked there, makes it run only once.
     */
    final synchronized void toFinishActivty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || IsMyDestroyed()) {
                    Log.e(TAG, "[toFinishActivty][return]");
                    return;
                }
                if(curAcDestoryedFlag)
                    return;
                curAcDestoryedFlag = true;
                // Callbacks are removed first, so late progress events cannot overwrite the rows
                // after they are set to their finish state.
                removeListener();
                initItemHolderFinishState();
                int sendTotal = DataCenter.getInstance().calcSendCountTotal();
                int hadSendTotal = DataCenter.getInstance().calcHadSendCountTotal();
                int failedTotal = DataCenter.getInstance().calcSendFailedTotal();
                Log.e(TAG, "[initView][sendTotal]" + sendTotal + "[hadSendTotal]" + hadSendTotal + "[failedTotal]"
                        + failedTotal);
                // Failure if nothing was selected, if some items were not sent, or if any failed.
                // For example, 10 selected, 10 sent and 1 failed is still a failure.
                if (sendTotal <= 0 || (sendTotal > hadSendTotal) || failedTotal > 0) {
                    setResultViewState(false);
                    // The tip message is posted unless the shared flag mIsReceiveStopCmd is set.
                    if (!com.qihoo360.feichuan.util.Utils.mIsReceiveStopCmd) {
                        mHandler.sendEmptyMessage(MSG_SHOW_TIP);// 显示有些失败的提示
                    }
                } else {
                    setResultViewState(true);
                    // On success the wake lock is released early. onPause checks isHeld, so it
                    // does not release the lock twice.
                    try {
                        if (wl.isHeld()) {
                            wl.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TransferApplication.mErrorIndex = 0;
                }
                // Switches the bottom button into its close mode, which the click listener
                // recognizes by its text.
                btn_bottom.setText(android.R.string.yes);
                // Runs after the result counts are read, because it clears the DataCenter and
                // UserCenter state those counts come from.
                initDataState();
            }
        });
    }

    /**
     * Set once by toFinishActivty and never cleared, so later finish requests return early.
     */
    boolean curAcDestoryedFlag = false;

    /**
     * Updates all nine rows, including those initItemVisible has hidden.
     */
    final void initItemHolderFinishState() {
        mVContact.setFinishState();
        mVSMS.setFinishState();
        mVCallLog.setFinishState();
        mVSettings.setFinishState();
        mVPic.setFinishState();
        mVVideo.setFinishState();
        mVAudio.setFinishState();
        mVApp.setFinishState();
        mVOther.setFinishState();
    }

    /**
     * Resets the shared singletons for the next transfer. The client is closed only when this
     * device is not the server. The resets sit in their own try block, so a failure there still
     * lets the Wi-Fi restore and the service stop run.
     */
    final void initDataState() {
        try {
            if (!DataTransferCenter.getInstance().isServer) {
                DataTransferCenter.getInstance().closeClient();
            }
        } catch (Throwable e) {
            Log.e(TAG, "[initDataState][Throwable]" + e);
        }
        try {
            // One throwing call skips the rest of this block, but not the hotspot and Wi-Fi steps
            // below.
            NanoHTTPServer.getInstance().stop();
            UserCenter.getInstance().userTotalProgressesMap.clear();
            DataCenter.getInstance().recvLinkedList.clear();
            DataCenter.getInstance().recvFileThumbLinkedList.clear();
            DataCenter.getInstance().currentDownloadFileInfo = null;
            DataTransferCenter.getInstance().clearState();
            DataCenter.getInstance().curDownSize = 0;
            DataCenter.getInstance().totalTime = 0;
            DataCenter.getInstance().curTaskTime = 0;
            DataCenter.getInstance().initRecvDataObj();
            UserCenter.getInstance().userList.clear();
            DataCenter.getInstance().clearSelectAll();
        } catch (Throwable e) {
            Log.e(TAG, "[initDataState][Throwable2]" + e);
        }

        // Tears down the hotspot and restores the earlier Wi-Fi state, then turns Wi-Fi on.
        IWifiAP wifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(this);
        wifiAP.destory();
        wifiAP.restoreWifiState(null);
        WifiManager wifimanager = (WifiManager) getApplication().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        try {
            // Wrapped so an exception from the system service does not skip the service stop that
            // follows.
            wifimanager.setWifiEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DataTransferUtils().stopService(getApplicationContext());

    }

    // 计算消耗的时间
    final String calcSpendTime(long remainSize, long speed) {
        // remainSize / speed is treated as seconds, and speed is clamped to at least 1 so the
        // division cannot be by zero. Above 3600 the text shows hours and minutes and drops
        // seconds: 9000 gives 2 h 30 min. Otherwise it shows minutes and seconds: 150 gives 2 min
        // 30 s. A result of 0 leaves only the prefix.
        String strTms = getString(R.string.trans_prepare_remain) + ":";
        if (speed <= 1) {
            speed = 1;
        }
        long spend = remainSize / speed;
        if (spend > 3600) {
            int int_Spend = (int) spend;
            int hour = int_Spend / 3600;
            int minute = (int_Spend % 3600) / 60;
            if (hour > 0) {
                strTms = strTms + hour + getString(R.string.trans_hour);
            }
            if (minute > 0) {
                strTms = strTms + minute + getString(R.string.trans_minute);
            }
        } else {
            int int_Spend = (int) spend;
            int minute = int_Spend / 60;
            int second = int_Spend % 60;
            if (minute > 0) {
                strTms = strTms + minute + getString(R.string.trans_minute);
            }
            if (second > 0) {
                strTms = strTms + second + getString(R.string.trans_second);
            }
        }
        return strTms;
    }

    /**
     * Receive-side progress is not used by the sending screen, so the download callbacks below are
     * also empty.
     */
    @Override
    public void onDownLoadProgress(String targetUserId, String fileSessionId, String fileMd5, long totalSize,
                                   long currentSize, long speed) {

    }

    @Override
    public void onDownLoadOK(String targetUserId, String fileSessionId, String fileMd5) {

    }

    @Override
    public void onDownLoadThumbOK(String targetUserId, String fileSessionId, String md5) {

    }

    @Override
    public void onDownLoadFailed(final String sessionId) {

    }


    @Override
    public void onDownLoadOrSendCountProgress(String targetUserId, String fileSessionId,
                                              String fileMd5, int successCount, String fileName) {
        // Only items with dataType 1 are matched, and the loop stops at the first md5 match. A
        // null holder is passed on to the handler, which logs it.
        for (History_Item item : history_items) {
            if (item.dataType == 1) {
                if (item.fileInfo.md5.equals(fileMd5)) {
                    ItemHolder itemHolder = getItemHolderByType(item.fileInfo.fileType);
                    Message msg = new Message();
                    msg.what = MSG_REFRESH;
                    msg.obj = itemHolder;
                    mHandler.sendMessage(msg);
                    break;
                }
            }
        }
    }

    @Override
    public void onSendFileCountChanged(int count) {
        // Stores the count the sending side reports, so other users of DataCenter see the current
        // selected file count.
        DataCenter.getInstance().currentSelectedFileCount = count;
    }

    /**
     * Closes the server or the client according to the role, removes the hotspot, clears the user
     * list, restores Wi-Fi and stops the HTTP server. Transfer counts are not reset here, so
     * toFinishActivty, which callers run next, can still judge success.
     */
    final void disConnectAll() {
        if (DataTransferCenter.getInstance().isServer) {
            DataTransferCenter.getInstance().closeServer();
        } else {
            DataTransferCenter.getInstance().closeClient();
        }
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        UserCenter.getInstance().userList.clear();
        WifiAPHelper.getInstance().getIWifiAPInstance(this).restoreWifiState(null);
        NanoHTTPServer.getInstance().stop();
    }

    /**
     * Binds one category row in the activity layout. type is the key used for the DataCenter and
     * DataUtils lookups.
     */
    final static class ItemHolder {
        public ImageView dataIcon;
        public TextView tvTitle;
        public TextView tvContent;
        public String type;
        /**
         * Back-reference used to write the activity's type label and to call calcNeedDone after
         * each refresh.
         */
        final DataSendActivity activity;

        public ProgressView pg_progress;
        private View parenView;
        private ImageView img_title_icon;
        /**
         * Makes sure the progress animation is started only once, however many refreshes arrive.
         */
        private boolean isPgStared;
        public ImageView img_done;

        /**
         * Finds every view inside the row whose id is layout_id. For the app row, the title icon
         * is shown only while the flash switch is on.
         */
        public ItemHolder(DataSendActivity activity, int layout_id, String type) {
            this.activity = activity;
            this.isPgStared = false;
            parenView = activity.findViewById(layout_id);
            dataIcon = (ImageView) parenView.findViewById(R.id.img_data_icon);
            tvTitle = (TextView) parenView.findViewById(R.id.tv_tile);
            tvContent = (TextView) parenView.findViewById(R.id.tv_content);
            this.type = type;

            pg_progress = (ProgressView) parenView.findViewById(R.id.pg_progress);
            img_title_icon = (ImageView) parenView.findViewById(R.id.img_title_icon);
            if (TextUtils.equals("AppFlash", this.type) ||
                    TextUtils.equals("APP", this.type)) {
                if(TransferSettingCenter.getInstance().getFlashSwitch()){
                    img_title_icon.setVisibility(View.VISIBLE);
                }else{
                    img_title_icon.setVisibility(View.GONE);
                }
            }
            tvTitle.setText(DataUtils.getTitleIdWithType(this.type));
            dataIcon.setImageResource(getImgSrcIdByType(this.type));
            img_done = (ImageView) parenView.findViewById(R.id.img_done);
            this.tvContent.setText(activity.getString(R.string.trans_has_sended));
        }

        public void setViewVisible(boolean visible) {
            if (visible) {
                parenView.setVisibility(View.VISIBLE);
            } else {
                parenView.setVisibility(View.GONE);
            }
        }

        /**
         * Maps a type to its row icon. Empty or unknown types return 0.
         */
        public int getImgSrcIdByType(String type) {
            int id = 0;
            if (TextUtils.isEmpty(type))
                return 0;
            switch (type) {
                case "CONTACT":
                    id = R.drawable.trans_contact;
                    break;
                case "SMS":
                    id = R.drawable.trans_sms;
                    break;
                case "CALLLOG":
                    id = R.drawable.trans_call_log;
                    break;
                case "ALBUM":
                case "IMAGE":
                    id = R.drawable.trans_img;
                    break;
                case "VIDEO":
                    id = R.drawable.trans_video;
                    break;
                case "MUSIC":
                    id = R.drawable.trans_audio;
                    break;
                case "APP":
                case "AppFlash":
                    id = R.drawable.trans_app;
                    break;
                case "SETTINGS":
                    id = R.drawable.trans_settings;
                    break;
                case "OTHER":
                    id = R.drawable.trans_other;
                    break;
                default:
                    id = 0;
                    break;
            }
            return id;
        }

        /**
         * The app row's type is first re-synced with the current flash switch. The row counts as
         * done when detailCount is positive and the sent count equals it: 20 of 20 shows the check
         * mark and stops the animation. Otherwise the animation starts once, the row shows the
         * transferred count and the activity's label names this category. Every call ends by
         * checking for overall completion.
         */
        public void initContentData() {
            if(TextUtils.equals("AppFlash", type)
                    || TextUtils.equals("APP", type)){
                if(TransferSettingCenter.getInstance().getFlashSwitch()){
                    type = "AppFlash";
                }else{
                    type = "APP";
                }
            }
            String data;
            BaseDataInfo info = DataCenter.getInstance().getSendInfoWithType(type);
            long recved = DataUtils.getSendCount(type);
            if (info.detailCount > 0 && recved == info.detailCount) {
                data = activity.getString(R.string.trans_has_send) + recved + activity.getString(R.string.item);
                this.img_done.setVisibility(View.VISIBLE);
                this.pg_progress.stop();
                this.pg_progress.setVisibility(View.GONE);
            } else {
                if (!isPgStared) {
                    isPgStared = true;
                    this.pg_progress.setVisibility(View.VISIBLE);
                    this.pg_progress.start();
                }
                data = activity.getString(R.string.trans_transed) + DataUtils.getTvHadSend(type) + activity.getString(R.string.item);
                activity.tv_transfer_type.setText(DataUtils.getTitleIdWithType(type));
            }
            this.tvContent.setText(data);
            activity.calcNeedDone();
        }

        /**
         * Always shows the done icon and stops the animation. The success icon requires a positive
         * detailCount, a sent count of at least detailCount and no failures; anything else,
         * including a category with zero items, gets the failure icon.
         */
        public void setFinishState() {
            this.img_done.setVisibility(View.VISIBLE);
            this.pg_progress.stop();
            this.pg_progress.setVisibility(View.GONE);
            BaseDataInfo info = DataCenter.getInstance().getSendInfoWithType(type);
            long recved = DataUtils.getSendCount(type);
            String tips = activity.getString(R.string.trans_has_send) + DataUtils.getTvHadSend(type) + activity.getString(R.string.item);
            if (info.detailCount > 0 && recved >= info.detailCount && info.failedCount <= 0) {
                img_done.setImageResource(R.drawable.trans_recv_suc_icon);
            } else {
                img_done.setImageResource(R.drawable.trans_recv_fail_icon);
            }
            this.tvContent.setText(tips);
        }
    }

    private ItemHolder mVContact;
    private ItemHolder mVSMS;
    private ItemHolder mVCallLog;
    private ItemHolder mVSettings;
    private ItemHolder mVPic;
    private ItemHolder mVVideo;
    private ItemHolder mVAudio;
    private ItemHolder mVApp;
    private ItemHolder mVOther;

    /**
     * Creates the nine rows. The app row's type is fixed to "AppFlash" or "APP" from the flash
     * switch at the time it is created.
     */
    private void initItemHolder() {
        mVContact = new ItemHolder(this, R.id.trans_contact, "CONTACT");
        mVSMS = new ItemHolder(this, R.id.trans_sms, "SMS");
        mVCallLog = new ItemHolder(this, R.id.trans_call_log, "CALLLOG");
        mVSettings = new ItemHolder(this, R.id.trans_settings, "SETTINGS");
        mVPic = new ItemHolder(this, R.id.trans_picture, "IMAGE");
        mVVideo = new ItemHolder(this, R.id.trans_video, "VIDEO");
        mVAudio = new ItemHolder(this, R.id.trans_audio, "MUSIC");
        if(TransferSettingCenter.getInstance().getFlashSwitch()){
            mVApp = new ItemHolder(this, R.id.trans_app, "AppFlash");
        }else{
            mVApp = new ItemHolder(this, R.id.trans_app, "APP");
        }
        mVOther = new ItemHolder(this, R.id.trans_other, "OTHER");
    }

    /**
     * Maps a file type to its row, and returns null for empty or unknown types; callers log the
     * null case. "DIR_ALBUM", "ALBUM" and "IMAGE" share the picture row, and "APP" and "AppFlash"
     * share the app row.
     */
    public ItemHolder getItemHolderByType(String type) {
        if (TextUtils.isEmpty(type))
            return null;
        switch (type) {
            case "CONTACT":
                return mVContact;
            case "SMS":
                return mVSMS;
            case "CALLLOG":
                return mVCallLog;
            case "DIR_ALBUM":
            case "ALBUM":
            case "IMAGE":
                return mVPic;
            case "VIDEO":
                return mVVideo;
            case "MUSIC":
                return mVAudio;
            case "APP":
            case "AppFlash":
                return mVApp;
            case "SETTINGS":
                return mVSettings;
            case "OTHER":
                return mVOther;
            default:
                break;
        }
        return null;
    }


}
