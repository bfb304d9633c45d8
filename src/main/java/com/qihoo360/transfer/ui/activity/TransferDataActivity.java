/*
 * Shows the screen for choosing which categories of phone data to send, and tears the connection
 * down when the user stops or the peer goes away. onCreate shows a blocking loading dialog and
 * polls DataCenter once a second until every category is loaded. checkAllData then selects
 * everything on a background executor and posts MSG_DATA_INIT to the main-thread handler. That
 * handler rebuilds the rows, dismisses the dialog, starts the transfer service and may offer to
 * resume sending to the first connected user. Each category is one ItemHolder row, redrawn from
 * the selection state held in the DataCenter singleton; its icon toggles selection and its body
 * opens FileChooseActivity. Back, a stop command or losing every peer all end in disconnecting and
 * resetting shared singletons before the screen closes.
 */
package com.qihoo360.transfer.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter.DataTransferCallBack;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.services.FeichuanTransferService;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.transfer.util.PermissionUtil;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.wifi.util.GlobalThread;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.widget.QkProgressView;

import java.util.List;

/**
 * 传输文件界面
 */
public class TransferDataActivity extends BaseActivity implements DataTransferCallBack, DataCenter.DataLoadTaskEndCallBack {
    private static final String TAG = "TransferDataActivity";
    /**
     * Static, so it outlives any one instance; onDestroy calls exitConnect on whatever is
     * registered and then clears it.
     */
    public static iExitConnect listener;
    /**
     * Loading dialog kept here so showProgressDialog can tell whether one is already up; it is
     * closed by dataListInit or MSG_DISS_LOADING_VIEW.
     */
    QKAlertDialog progressDialog;
    /**
     * Set just before a permission prompt is started from an icon tap; the next onResume sees it,
     * reloads any empty contact, call log or SMS category, redraws, and clears it.
     */
    boolean isPermissionChecked = false;
    /**
     * Polls once per second and stops reposting as soon as DataCenter reports all data loaded,
     * handing off to checkAllData. mHandler is read when the runnable runs, so declaring it
     * further down is fine.
     */
    Runnable mRunnableCheckData = new Runnable() {
        @Override
        public void run() {
            if (checkDataHadAllLoad()) {
                checkAllData();
            } else {
                mHandler.postDelayed(mRunnableCheckData, 1000);
            }
        }
    };

    private RelativeLayout menu_back;
    private TextView menu_title;

    /**
     * One row per data category; all nine are rebuilt by initItemHolder, which runs in onCreate
     * and again in dataListInit.
     */
    private ItemHolder mVContact;
    private ItemHolder mVSMS;
    private ItemHolder mVCallLog;
    private ItemHolder mVPic;
    private ItemHolder mVAudio;
    private ItemHolder mVVideo;
    private ItemHolder mVApp;
    private ItemHolder mVSettings;
    private ItemHolder mVOther;

    /**
     * Header views filled by initTopViewWithData from the total selected size.
     */
    private Button btn_bottom;
    private TextView tv_totalSize;
    private TextView tv_size_byte;
    private TextView tv_timeTips;

    private QKAlertDialog mWifiDialog;
    private QKAlertDialog continueDialog;

    /**
     * What codes handled by mHandler, alongside Utils.MSG_WHAT_RECEIVE_STOP_CMD.
     */
    private final int MSG_SHOW_TIP = 1001;
    private final int MSG_INIT_VIEW = 1002;
    private final int MSG_SHOW_LOADING_VIEW = 1003;
    private final int MSG_DISS_LOADING_VIEW = 1004;
    private final int MSG_DATA_INIT = 1005;

    /**
     * Bound to the looper of the constructing thread, which for an activity is the main thread, so
     * background work routes every view change through this handler.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_VIEW:
                    initViewWithData();
                    break;
                case MSG_SHOW_LOADING_VIEW:
                    showProgressDialog();
                    break;
                case MSG_DISS_LOADING_VIEW:
                    // Dismisses only when showing, so a repeated message does no harm.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case MSG_SHOW_TIP:
                    showWifiTip();
                    break;
                case MSG_DATA_INIT:
                    // MSG_DATA_INIT carries the user to offer a resume to, or null when there is
                    // none.
                    User user = null;
                    try {
                        user = (User) msg.obj;
                    } catch (Throwable e) {
                    }
                    dataListInit(user);
                    break;
                // Stop confirmed in showStopSendDialog: sockets and hotspot are closed first, then
                // shared state is reset and the screen leaves.
                case Utils.MSG_WHAT_RECEIVE_STOP_CMD:
                    disConnectAll();
                    toFinishActivty();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_transfer_data);
        initNavBarView();

        btn_bottom = (Button) findViewById(R.id.btn_bottom);
        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs at least one selected item; otherwise a toast explains and the
                // screen stays.
                int count = DataCenter.getInstance().calcSendCountTotal();
                if (count > 0) {
                    Intent i = new Intent();
                    i.setClass(TransferDataActivity.this, DataSendActivity.class);
                    TransferDataActivity.this.startActivity(i);
                    // Finishes after launching the send screen, so back from there does not return
                    // here.
                    TransferDataActivity.this.finish();
                } else {
                    Toast.makeText(TransferDataActivity.this, R.string.bottom_send, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_totalSize = (TextView) findViewById(R.id.tv_totalSize);
        tv_size_byte = (TextView) findViewById(R.id.tv_exchange_size_byte);
        tv_timeTips = (TextView) findViewById(R.id.tv_timeTips);

        // Registered here and removed in onDestroy, so transfer events reach this activity only
        // during its lifetime.
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        // Order matters: the dialog blocks input while rows are bound, and the first poll runs a
        // second later, after the holders exist, so MSG_DATA_INIT never finds them missing.
        showProgressDialog();
        initItemHolder();
        mHandler.postDelayed(mRunnableCheckData, 1000);
    }

    /**
     * Contact, SMS and call log completions redraw all rows, so counts and the '+' marker update
     * when a reload started in onResume finishes; the other categories' completions do nothing
     * here.
     */
    @Override
    public void onDataLoadContactEnd() {
        initDataCheckView();
    }

    @Override
    public void onDataLoadSMSEnd() {
        initDataCheckView();
    }

    @Override
    public void onDataLoadAppEnd() {

    }

    @Override
    public void onDataLoadImageEnd() {

    }

    @Override
    public void onDataLoadMusicEnd() {

    }

    @Override
    public void onDataLoadVideoEnd() {

    }

    @Override
    public void onDataLoadCallLogEnd() {
        initDataCheckView();
    }

    @Override
    public void onStartDownLoad() {

    }

    @Override
    public void onGroupAddUser(User userNew) {

    }

    @Override
    public void onOneClientConnected(User user) {

    }

    @Override
    public void onRefuseConnect(User user) {

    }

    @Override
    protected void onResume() {
        // Only after a permission prompt: each of the three gated categories that is still empty
        // is reloaded, with this activity registered to hear when loading ends.
        if (isPermissionChecked) {
            if (DataCenter.getInstance().sContactInfo.dataCount <= 0) {
                DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
                DataCenter.getInstance().reloadAllData(10);
            }
            if (DataCenter.getInstance().sCallLogInfo.dataCount <= 0) {
                DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
                DataCenter.getInstance().reloadAllData(12);
            }
            if (DataCenter.getInstance().sSMSInfo.dataCount <= 0) {
                DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
                DataCenter.getInstance().reloadAllData(11);
            }
        }
        // Redraws after a permission round trip or once loading is complete; while loading is
        // still running the rows stay as first bound.
        if (isPermissionChecked || checkDataHadAllLoad()) {
            initViewWithData();
        }
        // Cleared so a later plain resume does not trigger the reloads again.
        isPermissionChecked = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            if (null != listener) {
                listener.exitConnect();
            }
            listener = null;
        } catch (Throwable e) {
            Log.e(TAG, "[onDestroy][Throwable]" + e);
        }
        DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        // Removes the queued poll and any pending MSG_DATA_INIT so neither rebuilds views of a
        // destroyed activity.
        mHandler.removeCallbacks(mRunnableCheckData);
        mHandler.removeMessages(MSG_DATA_INIT);
        super.onDestroy();
    }

    /**
     * Redraws every row from DataCenter: counts first, then the '-' selected marker. For contacts,
     * SMS and call log an empty category shows the '+' marker instead and leaves '-' as it was.
     */
    private void initDataCheckView() {
        mVContact.initContentData();
        mVCallLog.initContentData();
        mVSMS.initContentData();
        mVPic.initContentData();
        mVSettings.initContentData();
        mVAudio.initContentData();
        mVApp.initContentData();
        mVVideo.initContentData();
        mVOther.initContentData();
        /* 数据选择状态更新 */
        if (DataCenter.getInstance().sContactInfo.dataCount > 0) {
            mVContact.setDataCheck(DataCenter.getInstance().sContactInfo.selected);
            mVContact.setCheckPermission(false);
        } else {
            mVContact.setCheckPermission(true);
        }
        if (DataCenter.getInstance().sCallLogInfo.dataCount > 0) {
            mVCallLog.setDataCheck(DataCenter.getInstance().sCallLogInfo.selected);
            mVCallLog.setCheckPermission(false);
        } else {
            mVCallLog.setCheckPermission(true);
        }
        if (DataCenter.getInstance().sSMSInfo.dataCount > 0) {
            mVSMS.setDataCheck(DataCenter.getInstance().sSMSInfo.selected);
            mVSMS.setCheckPermission(false);
        } else {
            mVSMS.setCheckPermission(true);
        }
        if (DataCenter.getInstance().sImgInfo.dataCount > 0) {
            mVPic.setDataCheck(DataCenter.getInstance().sImgInfo.selected);
        } else {
            mVPic.setDataCheck(false);
        }
        if (DataCenter.getInstance().sVideoInfo.dataCount > 0) {
            mVVideo.setDataCheck(DataCenter.getInstance().sVideoInfo.selected);
        } else {
            mVVideo.setDataCheck(false);
        }
        if (DataCenter.getInstance().sAudioInfo.dataCount > 0) {
            mVAudio.setDataCheck(DataCenter.getInstance().sAudioInfo.selected);
        } else {
            mVAudio.setDataCheck(false);
        }
        // The app row follows whichever app list has data, checking sAppInfo before sAppFlashInfo,
        // whatever type the row was built with.
        if (DataCenter.getInstance().sAppInfo.dataCount > 0) {
            mVApp.setDataCheck(DataCenter.getInstance().sAppInfo.selected);
        } else if (DataCenter.getInstance().sAppFlashInfo.dataCount > 0) {
            mVApp.setDataCheck(DataCenter.getInstance().sAppFlashInfo.selected);
        } else {
            mVApp.setDataCheck(false);
        }
        if (DataCenter.getInstance().sOtherInfo.dataCount > 0) {
            mVOther.setDataCheck(DataCenter.getInstance().sOtherInfo.selected);
        } else {
            mVOther.setDataCheck(false);
        }
        if (DataCenter.getInstance().sSettingsInfo.dataCount > 0) {
            mVSettings.setDataCheck(DataCenter.getInstance().sSettingsInfo.selected);
        } else {
            mVSettings.setDataCheck(false);
        }
    }

    /**
     * Used both by the polling runnable and by onResume to decide whether rows can be drawn.
     */
    final boolean checkDataHadAllLoad() {
        return DataCenter.getInstance().checkAllDataLoaded();
    }

    /**
     * Binds each row to its layout id and type. The app row takes type AppFlash or APP from the
     * flash switch at call time, which decides whose count it shows.
     */
    private void initItemHolder() {
        mVContact = new ItemHolder(R.id.iv_contact, "CONTACT");
        mVSMS = new ItemHolder(R.id.iv_sms, "SMS");
        mVCallLog = new ItemHolder(R.id.iv_callLog, "CALLLOG");
        mVSettings = new ItemHolder(R.id.iv_settings, "SETTINGS");
        mVPic = new ItemHolder(R.id.iv_picture, "IMAGE");
        mVVideo = new ItemHolder(R.id.iv_video, "VIDEO");
        mVAudio = new ItemHolder(R.id.iv_audio, "MUSIC");

        if (TransferSettingCenter.getInstance().getFlashSwitch()) {
            mVApp = new ItemHolder(R.id.iv_app, "AppFlash");
        } else {
            mVApp = new ItemHolder(R.id.iv_app, "APP");
        }


        mVOther = new ItemHolder(R.id.iv_other, "OTHER");
    }

    /**
     * Header totals first, then every row; both read only DataCenter.
     */
    final void initViewWithData() {
        initTopViewWithData();
        initDataCheckView();
    }

    /**
     * Shows the total selected size split into number and unit text, plus an estimated time.
     */
    final void initTopViewWithData() {
        long total = getTotalSelectedSize();
        tv_totalSize.setText(Utils.calcSizeNoByte(total));
        tv_size_byte.setText(Utils.calcSizeGetByte(total));
        tv_timeTips.setText(calcSpendTime(total));
    }

    /**
     * ALBUM shares the picture row and APP/AppFlash share the app row; empty or unknown types give
     * null.
     */
    public ItemHolder getItemHolderByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            case "ALBUM":
            case "IMAGE":
                return mVPic;
            case "APP":
            case "AppFlash":
                return mVApp;
            case "MUSIC":
                return mVAudio;
            case "VIDEO":
                return mVVideo;
            case "CONTACT":
                return mVContact;
            case "SMS":
                return mVSMS;
            case "CALLLOG":
                return mVCallLog;
            case "SETTINGS":
                return mVSettings;
            case "OTHER":
                return mVOther;
            default:
                return null;
        }
    }

    /**
     * Assumes 5 MiB per second with integer division: 20 MiB (20971520 bytes) gives 4 s; 2 GiB
     * gives 409 s, shown as 6 min 49 s.
     */
    private String calcSpendTime(long total) {
        String strTime = getString(R.string.estimated_time);
        long timeSecond = total / (5 * 1024 * 1024);

        // Under 5 MiB, including nothing selected, rounds to 0 and is shown as 2 seconds.
        if (timeSecond <= 0) {
            timeSecond = 2;
        }
        // Above one hour seconds are dropped: 20 GiB gives 4096 s, shown as 1 h 8 min. Exactly
        // 3600 s takes the other branch and shows 60 min.
        if (timeSecond > 3600) {
            int timeTotal = (int) timeSecond;
            int hour = timeTotal / 3600;
            int minute = timeTotal % 3600 / 60;
            // Each unit is appended after the estimated_time prefix only when nonzero.
            if (hour > 0) {
                strTime += hour + getString(R.string.transfer_data_h);
            }
            if (minute > 0) {
                strTime += minute + getString(R.string.transfer_data_m);
            }
        } else {
            int timeTotal = (int) timeSecond;
            int minute = timeTotal / 60;
            int second = timeTotal % 60;
            if (minute > 0) {
                strTime += minute + getString(R.string.transfer_data_m);
            }
            if (second > 0) {
                strTime += second + getString(R.string.transfer_data_s);
            }
        }
        return strTime;
    }

    private long getTotalSelectedSize() {
        return DataCenter.getInstance().getTotalSelectedSize();
    }

    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.nav_back_layout);
        // The nav back arrow goes through the same stop confirmation as the hardware back key.
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopSendDialog();
            }
        });
        menu_title = (TextView)findViewById(R.id.custom_nav_title);
        menu_title.setText(R.string.device_name_android);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never finishes directly; leaving requires confirming in
        // showStopSendDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showStopSendDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The negative button carries the confirming label, so confirming posts the stop message to
     * mHandler; the positive cancel only closes the dialog.
     */
    final void showStopSendDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(R.string.title_warning);
        builder.setMessage(R.string.confirm_force_stop);

        builder.setNegativeButton(R.string.dialog_true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Message msg = new Message();
                msg.what = Utils.MSG_WHAT_RECEIVE_STOP_CMD;
                mHandler.sendMessage(msg);
            }
        });
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        QKAlertDialog dialog = builder.create();
        // Skips showing once the activity is destroyed, since a dialog cannot attach to its window
        // then.
        if (!isDestroyed() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Cannot be dismissed by an outside touch; its only button closes the screen.
     */
    final void showWifiTip() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_warning));
        builder.setMessage(getString(R.string.confirm_wifi_disconnect));
        builder.setPositiveButton(getString(R.string.click_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        mWifiDialog = builder.create();
        mWifiDialog.setCanceledOnTouchOutside(false);
        mWifiDialog.show();
    }

    /**
     * Synchronized on the activity, so concurrent callers run it one at a time; it returns at once
     * when the activity is already finishing or destroyed.
     */
    final synchronized void toFinishActivty() {
        if (isDestroyed() || isFinishing()) {
            Log.e(TAG, "[toFinishActivty][return]");
            return;
        }
        initDataState();
        // With the shared mIsReceiveStopCmd flag set, the screen finishes at once; otherwise
        // MSG_SHOW_TIP is posted so the disconnect dialog, whose button finishes, appears first.
        if (!com.qihoo360.feichuan.util.Utils.mIsReceiveStopCmd) {
            mHandler.sendEmptyMessage(MSG_SHOW_TIP);
        } else {
            finish();
        }
    }

    /**
     * Resets every shared singleton a transfer touches. A throw inside the try skips the rest of
     * that block, but restoring wifi state, re-enabling wifi and stopping the service still run.
     */
    private void initDataState() {
        try {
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
            DataCenter.getInstance().clearSelectAll();
            // The hotspot helper is released through the application context, matching
            // disConnectAll.
            WifiAPHelper.getInstance().getIWifiAPInstance(this.getApplicationContext()).destory();
            UserCenter.getInstance().userList.clear();
        } catch (Throwable e) {
        }
        WifiAPHelper.getInstance().getIWifiAPInstance(this).restoreWifiState(null);
        WifiManager wm = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            wm.setWifiEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataTransferUtils utils = new DataTransferUtils();
        utils.stopService(this.getApplicationContext());
    }

    /**
     * Closes all sockets, drops the hotspot and users, clears selection, restores wifi and stops
     * the HTTP server; on the stop path initDataState repeats some of these afterwards.
     */
    final void disConnectAll() {
        SocketManager.getInstance().closeall();
        WifiAPHelper.getInstance().getIWifiAPInstance(this.getApplicationContext()).destory();

        UserCenter.getInstance().userList.clear();
        DataCenter.getInstance().clearSelectAll();
        WifiAPHelper.getInstance().getIWifiAPInstance(this).restoreWifiState(null);
        NanoHTTPServer.getInstance().stop();
    }

    /**
     * Returns early while one is showing, so calls from onCreate and MSG_SHOW_LOADING_VIEW never
     * stack dialogs.
     */
    final void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        View progressView = LayoutInflater.from(this).inflate(R.layout.loading_file, null);
        QkProgressView progressBar = (QkProgressView) progressView.findViewById(R.id.progressBar);
        TextView tv = (TextView) progressView.findViewById(R.id.loadingTextviewId);
        String strLoadfile = getResources().getString(R.string.loadfile);
        tv.setText(strLoadfile);
        progressBar.setType(1);
        progressBar.start();
        progressDialog = new QKAlertDialog.Builder(this)
                .setView(progressView).create();
        // Neither back nor an outside touch closes it; only code dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Runs on the shared executor so selecting everything stays off the main thread; the result
     * reaches the views only through MSG_DATA_INIT.
     */
    final void checkAllData() {
        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCenter.getInstance().selectAllData();
                    DataCenter.getInstance().changeSelectedFile();
                    User user = null;
                    // Only the first connected user is checked, and it is passed on only when
                    // DataTransferCenter reports something to resend to it; otherwise null goes
                    // out.
                    if (UserCenter.getInstance().userList.size() > 0) {
                        User u = UserCenter.getInstance().userList.get(0);
                        if (DataTransferCenter.getInstance().checkHasReSend(u)) {
                            user = u;
                        }
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_DATA_INIT;
                    msg.obj = user;
                    mHandler.sendMessage(msg);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Main-thread end of loading: rows are rebuilt so the app row picks up the current flash
     * switch, redrawn, the loading dialog is closed, and the service is ensured to run.
     */
    final void dataListInit(User u) {
        initItemHolder();
        initViewWithData();
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startService();
        // A user with a blank userId counts as no user, so no resume is offered.
        if (null != u && !TextUtils.isEmpty(u.userId)) {
            showReDownloadFileDialog(u);
        }
    }

    /**
     * Scans the running services list returned for the given limit for an exact class name match;
     * an empty list gives false.
     */
    public boolean isServiceWork(Context mContext, String mClassName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(40);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(mClassName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Starts the transfer service only when the name check does not find it; the literal must
     * equal the service class's full name, or the service is stopped and started on every call.
     */
    public void startService() {
        try {
            String serviceName = "com.qihoo360.feichuan.services.FeichuanTransferService";
            if (!isServiceWork(this, serviceName)) {
                Intent intent = new Intent(this, FeichuanTransferService.class);
                stopService(intent);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示续传提示
     */
    private void showReDownloadFileDialog(User user) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_resume_transmission), Gravity.CENTER);
        // The prompt names the peer through its displayName.
        String msg = String.format(getString(R.string.confirm_reconnect), user.displayName);
        builder.setMessage(msg);
        // The negative button resumes via doPrepareResendData; the positive, labelled restart,
        // only dismisses and keeps the fresh full selection.
        builder.setNegativeButton(getString(R.string.resume_transmission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doPrepareResendData(user);
            }
        });
        builder.setPositiveButton(getString(R.string.restart_transmission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        continueDialog = builder.create();
        continueDialog.show();
    }

    /**
     * Off the main thread: with users connected and a user given, transfer state is cleared before
     * continueSend so the resend starts from a clean state; with no users, a toast is posted to
     * the main thread through mHandler.
     */
    final void doPrepareResendData(final User user) {
        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() > 0) {
                        if (user != null) {
                            DataTransferCenter.getInstance().clearState();
                            DataTransferCenter.getInstance().continueSend(user, null);
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TransferDataActivity.this, R.string.bottom_send, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "doPrepareResendData --> " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onOneClientDisConnected(User disUser) {
        // Tears down only once userList is empty; while peers remain, or if the list is null,
        // nothing happens.
        if (null != UserCenter.getInstance().userList && UserCenter.getInstance().userList.size() <= 0) {
            disConnectAll();
            // The service is stopped here and again inside the reset toFinishActivty runs.
            DataTransferUtils utils = new DataTransferUtils();
            utils.stopService(this.getApplicationContext());
            toFinishActivty();
        }
    }

    @Override
    public void onDisConnectedServer() {
        // Losing the server ends the screen whatever peers remain; toFinishActivty does the reset.
        DataTransferUtils utils = new DataTransferUtils();
        utils.stopService(this.getApplicationContext());
        toFinishActivty();
    }

    @Override
    public void onConnectedServer(User user) {

    }

    @Override
    public void onStartSend() {

    }

    /**
     * 条目点击监听
     */
    View.OnClickListener dataItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row type set by ItemHolder.
            String type = (String) v.getTag();
            if (TextUtils.isEmpty(type)) {
                return;
            }
            // Settings and other rows have no detail screen; a toast says so.
            if (TextUtils.equals(type, "SETTINGS")
                    || TextUtils.equals(type, "OTHER")) {
                Toast.makeText(getApplicationContext(), R.string.not_support_tips, Toast.LENGTH_SHORT).show();
                return;
            }
            // Rows with data open FileChooseActivity, passing the row type in the "type" extra.
            if (DataCenter.getInstance().itemHasDataByType(type)) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.setClass(TransferDataActivity.this, FileChooseActivity.class);
                startActivity(intent);
            } else {
                // Empty permission-gated rows get the no-access message, every other empty row the
                // no-data message.
                if (TextUtils.equals(type, "CONTACT")
                    ||TextUtils.equals(type, "SMS")
                    ||TextUtils.equals(type, "CALLLOG")){
                    Toast.makeText(TransferDataActivity.this.getApplicationContext(), R.string.msg_no_access, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(TransferDataActivity.this, R.string.menu_no_data, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * 图标点击监听
     */
    View.OnClickListener dataIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once loading is done a tap toggles the category: the new state is the inverse of
            // DataCenter's flag, the '-' marker follows it and DataCenter applies it.
            if (DataCenter.getInstance().checkAllDataLoaded()) {
                switch (iconId(v)) {
                    case R.id.ic_contact:
                        if (!mVContact.checkPermission()) {
                            requestPermissionByType("CONTACT");
                        } else {
                            boolean isChoose = !DataCenter.getInstance().sContactInfo.selected;
                            mVContact.setDataCheck(isChoose);
                            DataCenter.getInstance().checkFileItemByType("CONTACT", isChoose);
                        }
                        break;
                    case R.id.ic_sms:
                        if (!mVSMS.checkPermission()) {
                            requestPermissionByType("SMS");
                        } else {
                            boolean isChoose = !DataCenter.getInstance().sSMSInfo.selected;
                            mVSMS.setDataCheck(isChoose);
                            DataCenter.getInstance().checkFileItemByType("SMS", isChoose);
                        }
                        break;
                    case R.id.ic_callLog:
                        if (!mVCallLog.checkPermission()) {
                            requestPermissionByType("CALLLOG");
                        } else {
                            boolean isChoose = !DataCenter.getInstance().sCallLogInfo.selected;
                            mVCallLog.setDataCheck(isChoose);
                            DataCenter.getInstance().checkFileItemByType("CALLLOG", isChoose);
                        }
                        break;
                    case R.id.ic_app:
                        // Reads the flash switch at tap time to choose between the AppFlash and
                        // APP lists.
                        if (TransferSettingCenter.getInstance().getFlashSwitch()) {
                            boolean isChoose = !DataCenter.getInstance().sAppFlashInfo.selected;
                            mVApp.setDataCheck(isChoose);
                            DataCenter.getInstance().checkFileItemByType("AppFlash", isChoose);
                        } else {
                            boolean isChoose = !DataCenter.getInstance().sAppInfo.selected;
                            mVApp.setDataCheck(isChoose);
                            DataCenter.getInstance().checkFileItemByType("APP", isChoose);
                        }
                        break;
                    case R.id.ic_picture:
                        // This isChoose is declared at switch scope, so the settings and other
                        // cases below assign to it; removing or moving this case breaks them.
                        boolean isChoose = !DataCenter.getInstance().sImgInfo.selected;
                        mVPic.setDataCheck(isChoose);
                        DataCenter.getInstance().checkFileItemByType("IMAGE", isChoose);
                        break;
                    case R.id.ic_audio:
                        boolean isSetChoose = !DataCenter.getInstance().sAudioInfo.selected;
                        mVAudio.setDataCheck(isSetChoose);
                        DataCenter.getInstance().checkFileItemByType("MUSIC", isSetChoose);
                        break;
                    case R.id.ic_video:
                        boolean isVideoChoose = !DataCenter.getInstance().sVideoInfo.selected;
                        mVVideo.setDataCheck(isVideoChoose);
                        DataCenter.getInstance().checkFileItemByType("VIDEO", isVideoChoose);
                        break;
                    case R.id.ic_settings:
                        isChoose = !DataCenter.getInstance().sSettingsInfo.selected;
                        mVSettings.setDataCheck(isChoose);
                        DataCenter.getInstance().checkFileItemByType("SETTINGS", isChoose);
                        break;
                    case R.id.ic_other:
                        isChoose = !DataCenter.getInstance().sOtherInfo.selected;
                        mVOther.setDataCheck(isChoose);
                        DataCenter.getInstance().checkFileItemByType("OTHER", isChoose);
                        break;
                }
            } else {
                switch (iconId(v)) {
                    case R.id.ic_app:
                        boolean isFlash = TransferSettingCenter.getInstance().getFlashSwitch();
                        boolean isChoose = isFlash ? !DataCenter.getInstance().sAppFlashInfo.selected
                                : !DataCenter.getInstance().sAppInfo.selected;
                        mVApp.setDataCheck(isChoose);
                        DataCenter.getInstance().checkFileItemByType(isFlash ? "AppFlash" : "APP", isChoose);

                    // While loading is unfinished, these icons start the permission flow instead
                    // of toggling.
                    case R.id.ic_contact:
                    case R.id.ic_sms:
                    case R.id.ic_callLog:
                    case R.id.ic_picture:
                    case R.id.ic_audio:
                    case R.id.ic_video:
                    case R.id.ic_other:
                    case R.id.ic_settings:
                        // Runtime permissions exist from Marshmallow on; below it the tap does
                        // nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Flag set first so the onResume after the prompt reloads the gated
                            // categories and redraws.
                            isPermissionChecked = true;
                            String[] permissions = {
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.WRITE_CONTACTS,
                                    Manifest.permission.READ_CALL_LOG,
                                    Manifest.permission.WRITE_CALL_LOG,
                                    Manifest.permission.READ_SMS,
                                    "android.permission.WRITE_SMS",
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.SEND_SMS
                            };
                            // When every listed permission is already granted, checkAllData runs
                            // straight away instead of prompting.
                            if (!PermissionUtil.isOverMarshmallow() || PermissionUtil.isPermissionOpen(TransferDataActivity.this, permissions)) {
                                checkAllData();
                                break;
                            } else {
                                PermissionUtil.requestPermissions(TransferDataActivity.this, 1, permissions);
                            }
                        } else {
                            break;
                        }
                }
            }
        }

        /**
         * Every row's icon has the id ic_transfer (transfer_data_item); its tag, the row's type,
         * gives the id that the cases read.
         */
        private int iconId(View icon) {
            // Any other tag, such as OTHER, maps to ic_other.
            switch ((String) icon.getTag()) {
                case "CONTACT": return R.id.ic_contact;
                case "SMS": return R.id.ic_sms;
                case "CALLLOG": return R.id.ic_callLog;
                case "APP":
                case "AppFlash": return R.id.ic_app;
                case "IMAGE": return R.id.ic_picture;
                case "MUSIC": return R.id.ic_audio;
                case "VIDEO": return R.id.ic_video;
                case "SETTINGS": return R.id.ic_settings;
                default: return R.id.ic_other;
            }
        }

        /**
         * 按类型请求相应的权限
         */
        private void requestPermissionByType(String name) {
            // Flag set before any prompt, so the following onResume reloads the gated categories.
            isPermissionChecked = true;
            switch (name) {
                case "CONTACT":
                    requestPermission(Manifest.permission.READ_CONTACTS);
                    break;
                case "CALLLOG":
                    // Before ICE_CREAM_SANDWICH the call log row requests READ_CONTACTS instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        requestPermission(Manifest.permission.READ_CALL_LOG);
                    } else {
                        requestPermission(Manifest.permission.READ_CONTACTS);
                    }
                    break;
                case "SMS":
                    requestPermission(Manifest.permission.READ_SMS);
                    break;
                default:
                    break;
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private void requestPermission(String permission) {
            // When not yet granted and the system says a rationale is due, a toast shows and
            // system settings open; otherwise the prompt is shown. When already granted,
            // checkAllData runs.
            if (PermissionUtil.isOverMarshmallow()) {
                if (!PermissionUtil.isPermissionOpen(TransferDataActivity.this, permission)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TransferDataActivity.this, permission)) {
                        Toast.makeText(TransferDataActivity.this, getString(R.string.permission_tips), Toast.LENGTH_SHORT).show();
                        PermissionUtil.openSystemSetting(TransferDataActivity.this);
                    } else {
                        PermissionUtil.requestPermissions(TransferDataActivity.this, 1, permission);
                    }
                } else {
                    checkAllData();
                }
            }
        }
    };

    /**
     * 资源类型与其对应的View
     */
    class ItemHolder {
        /**
         * Category type; it is also the tag on the row, the '+' and '-' markers and the icon,
         * which the click listeners read.
         */
        private String type;

        private int layoutResId;
        private TextView mTvSize;
        private TextView mTvName;

        /**
         * Root of this row, found by the layout id passed in; the size and name texts and both
         * markers are looked up inside it.
         */
        private RelativeLayout RlItemLayout;
        private ImageView mIcon;
        private ImageView mAdd;
        private ImageView mSub;

        /**
         * Needs the content view already set, since it finds the row with findViewById; texts are
         * filled before icons.
         */
        public ItemHolder(int layoutResId, final String type) {
            this.type = type;
            this.layoutResId = layoutResId;
            RlItemLayout = (RelativeLayout) findViewById(layoutResId);// 资源类型的root view
            RlItemLayout.setTag(type);
            RlItemLayout.setOnClickListener(dataItemClick);
            mTvSize = (TextView) RlItemLayout.findViewById(R.id.tv_size);
            mTvName = (TextView) RlItemLayout.findViewById(R.id.tv_currentTransfer);
            mAdd = (ImageView) RlItemLayout.findViewById(R.id.ic_add);
            mAdd.setTag(type);
            // The '+' marker starts hidden until initDataCheckView decides otherwise.
            mAdd.setVisibility(View.GONE);
            mSub = (ImageView) RlItemLayout.findViewById(R.id.ic_sub);// 资源类型的“-”选择图标
            mSub.setTag(type);
            // initIcon also wires the icon to dataIconClick, so the row responds to taps once
            // constructed.
            initContentData();
            initIcon();
        }

        final boolean checkPermission() {
            boolean hasPermission = true;
            return hasPermission;
        }

        /**
         * Contacts, SMS and call log show the bare selected count; file categories format it
         * through file_count. An unknown type leaves both texts as they were.
         */
        final void initContentData() {
            if ("CONTACT".equals(type)) {
                mTvSize.setText(DataCenter.getInstance().sContactInfo.getDataSelectedCount() + "");
                mTvName.setText(R.string.item_contact);
            } else if ("SMS".equals(type)) {
                mTvSize.setText(DataCenter.getInstance().sSMSInfo.getDataSelectedCount() + "");
                mTvName.setText(R.string.item_sms);
            } else if ("CALLLOG".equals(type)) {
                mTvSize.setText(DataCenter.getInstance().sCallLogInfo.getDataSelectedCount() + "");
                mTvName.setText(R.string.item_call_log);
            } else if ("SETTINGS".equals(type)) {
                mTvName.setText(R.string.item_settings);
                mTvSize.setText(getString(R.string.file_count, DataCenter.getInstance().sSettingsInfo.getDataSelectedCount()));
            } else if ("IMAGE".equals(type)) {
                mTvName.setText(R.string.item_image);
                mTvSize.setText(getString(R.string.file_count, DataCenter.getInstance().sImgInfo.getDataSelectedCount()));
            } else if ("VIDEO".equals(type)) {
                mTvName.setText(R.string.item_video);
                mTvSize.setText(getString(R.string.file_count, DataCenter.getInstance().sVideoInfo.getDataSelectedCount()));
            } else if ("MUSIC".equals(type)) {
                mTvName.setText(R.string.item_audio);
                mTvSize.setText(getString(R.string.file_count, DataCenter.getInstance().sAudioInfo.getDataSelectedCount()));
            } else if ("APP".equals(type)) {
                mTvName.setText(R.string.item_app);
                mTvSize.setText(getString(R.string.file_count, DataCenter.getInstance().sAppInfo.getDataSelectedCount()));
            } else if ("AppFlash".equals(type)) {
                mTvName.setText(R.string.item_app);
                mTvSize.setText(getString(R.string.file_count, DataCenter.getInstance().sAppFlashInfo.getDataSelectedCount()));
            } else if ("OTHER".equals(type)) {
                mTvName.setText(R.string.item_other);
                mTvSize.setText(getString(R.string.file_count, DataCenter.getInstance().sOtherInfo.getDataSelectedCount()));
            }
        }

        /**
         * Picks icon, '+' and '-' drawables by type, with APP and AppFlash sharing one set; an
         * unknown type sets null and clears all three images.
         */
        final void initIcon() {
            Drawable drawable = null;
            Drawable addDrawable = null;
            Drawable subDrawable = null;
            if ("APP".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_app);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_app);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_app);
            } else if ("AppFlash".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_app);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_app);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_app);
            } else if ("SETTINGS".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_settings);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_settings);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_settings);
            } else if ("CONTACT".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_contact);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_contact);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_contact);
            } else if ("SMS".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_sms);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_sms);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_sms);
            } else if ("CALLLOG".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_call_log);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_call_log);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_call_log);
            } else if ("IMAGE".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_picture);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_picture);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_picture);
            } else if ("MUSIC".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_audio);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_audio);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_audio);
            } else if ("VIDEO".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_video);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_video);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_video);
            } else if ("OTHER".equals(type)) {
                drawable = getResources().getDrawable(R.drawable.ic_other);
                addDrawable = getResources().getDrawable(R.drawable.ic_add_other);
                subDrawable = getResources().getDrawable(R.drawable.ic_sub_other);
            }
            // The icon is looked up here, not in the constructor, and gets the type tag that
            // iconId reads.
            mIcon = (ImageView) RlItemLayout.findViewById(R.id.ic_transfer);
            mIcon.setTag(type);
            mIcon.setOnClickListener(dataIconClick);
            mIcon.setImageDrawable(drawable);
            mAdd.setImageDrawable(addDrawable);
            mSub.setImageDrawable(subDrawable);
        }

        /**
         * The '-' marker is visible while the category is selected.
         */
        public final void setDataCheck(boolean isCheck) {
            mSub.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        }

        /**
         * The '+' marker is visible when true; initDataCheckView passes true for an empty gated
         * category.
         */
        public final void setCheckPermission(boolean isNotPermission) {
            mAdd.setVisibility(isNotPermission ? View.VISIBLE : View.GONE);
        }

        public final String getType() {
            return type;
        }

        public int getLayoutResId() {
            return layoutResId;
        }
    }

    /**
     * 接口回调，销毁当前界面回调
     */
    public interface iExitConnect {
        /**
         * Invoked from onDestroy on the registered listener before it is cleared.
         */
        void exitConnect();
    }
}
