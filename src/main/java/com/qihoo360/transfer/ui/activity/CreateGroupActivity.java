/*
 * Hosts a transfer group by starting a hotspot or Wi-Fi Direct group and publishing its details as
 * a QR code. onCreate builds an ApShareCircleInfo and hands it to the IWifiAP instance from
 * WifiAPHelper. On success the HTTP server is started, a Gson-serialised QrInfo is drawn as a QR
 * image, and the socket server is prepared. All retries, polling and UI updates go through
 * mhandler, and the creatingAP flag keeps creation attempts from overlapping. The first client
 * connection moves on to DataReceiveActivity, while a back press tears down the AP, client, HTTP
 * server and callbacks before leaving.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter.DataTransferCallBack;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.WifiAPImpl;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.widget.ProgressView;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.wifi.WifiApAdmin;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.dalrira.android.app.QKAlertDialog;

import java.lang.reflect.Method;

/**
 * Registered as a DataTransferCallBack in onCreate and removed in onDestroy; of the callback
 * methods, only onOneClientConnected does anything.
 */
public class CreateGroupActivity extends BaseActivity implements DataTransferCallBack {
    private ImageView qrcodeImage = null;
    /**
     * Mode codes stored in apMode, checked throughout, and copied into the QR payload. This class
     * only assigns AP2G or P2P2G, with P2P2G chosen whenever DirectUtils.isOpenDirect() is true.
     */
    static int AP2G = 101;
    static int AP5G = 102;
    private static int P2P2G = 103;
    private static int P2P5G = 104;
    /**
     * Static, so it outlives the activity instance; onCreate resets it to null and showResult
     * fills it once creation succeeds.
     */
    public static QrInfo mQrInfo;
    int apMode = AP2G;
    ProgressView pg_progress;
    RelativeLayout group_createok_bg;
    int progress = 0;
    /**
     * A new lock is created and acquired in each onResume and released in the following onPause.
     */
    private PowerManager.WakeLock wl = null;
    QKAlertDialog netDialog = null;
    RelativeLayout creatingView;
    /**
     * True from onCreate until the first client connects; gates both mNetRunnable and the network
     * dialog shown in onApStartOK.
     */
    boolean showNetDialog = false;
    private RelativeLayout menu_back;
    private TextView menu_title;
    private TextView group_name;
    private TextView group_pwd;
    private Bitmap qrBitmap;//生成的二维码

    /**
     * First posted 1 s after onCreate, it re-polls every 500 ms while the network status exceeds 1
     * and the flag holds. Once either stops, it dismisses the network dialog; showing the dialog
     * happens elsewhere.
     */
    Runnable mNetRunnable = new Runnable() {
        @Override
        public void run() {
            if (NetUtils.getNetworkStatus() > 1 && showNetDialog) {
                mhandler.postDelayed(mNetRunnable, 500);
            } else {
                if (netDialog != null && netDialog.isShowing()) {
                    netDialog.dismiss();
                }
            }
        }
    };
    IWifiAP mWifiAP = null;

    /**
     * Message codes handled by mhandler below.
     */
    private final int MSG_CREATE_WIFI_SELF = 111;
    private final int MSG_CREATE_WIFI_CHECK = 112;
    private final int MSG_CREATE_HTTP_FAILED = 113;
    private final int MSG_CREATE_HTTP_AGAIN = 114;
    private final int MSG_START_SERVICE = 115;
    private final int MSG_CREATE_QR_CODE = 1004;
    private final int MSG_CREATE_AP_SELF_8 = 1005;

    /**
     * Bound to the looper of the thread that constructs the activity, so every handled message and
     * posted runnable runs on that thread, one after another.
     */
    Handler mhandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_QR_CODE:
                    String jsonStr = (String) msg.obj;
                    setQRcode(jsonStr);
                    break;
                // Re-runs creation, for both the failure retry and the monitors that notice the
                // hotspot has dropped.
                case MSG_CREATE_AP_SELF_8:
                    createWifiAP();
                    break;
                case MSG_CREATE_WIFI_SELF:
                    showGotoOpenAp(true);
                    break;
                case MSG_CREATE_WIFI_CHECK:
                    showTipsWithCheck();
                    break;
                case MSG_CREATE_HTTP_FAILED:
                    onBackPressed();
                    break;
                // Re-enters doToastResult with the saved info, which makes a 1 s retry loop until
                // startHttpServer succeeds.
                case MSG_CREATE_HTTP_AGAIN:
                    doToastResult(true, (ApShareCircleInfo) msg.obj);
                    break;
            }
        }
    };

    /**
     * Set when createWifiAP begins an attempt and cleared by the callbacks, so a second call made
     * while an attempt is pending returns at once.
     */
    boolean creatingAP = false;

    /**
     * curRetryTime counts every attempt that gets past the guards, including recreations started
     * by the monitors, and is never reset. Failures retry while it is at most 3: attempts 1, 2 and
     * 3 fail and retry, and the 4th failure gives up.
     */
    private final int MAX_CREATE_TIMES = 3;
    int curRetryTime = 0;


    /**
     * Wires the back button to onBackPressed, so it gets the same teardown as the system back key.
     */
    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.tv_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menu_title = (TextView) findViewById(R.id.navbar_title);
        menu_title.setText(R.string.create_group);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any QrInfo left over from a previous instance. ApTaskProcessor.mNeedCheckClose
        // stays false until a client connects.
        mQrInfo = null;
        ApTaskProcessor.mNeedCheckClose = false;
        Utils.mHeart = 20;
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_create_group_chat);
        initNavBarView();
        //创建热点
        Log.i("CreateGroupActivity", "Start AP or W-D by user");
        qrcodeImage = findViewById(R.id.qrimage);
        pg_progress = findViewById(R.id.cl_process);
        group_createok_bg = findViewById(R.id.group_createok_bg);
        group_name = findViewById(R.id.group_name);
        group_pwd = findViewById(R.id.group_pwd);
        creatingView = findViewById(R.id.creating_view);

        btn_close_tips = (Button) findViewById(R.id.close_tips_btn);
        btn_close_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.tips_layout).setVisibility(View.GONE);
            }
        });
        // Turns the Wi-Fi Direct setting on for devices matched by DirectUtils.isVersion7() before
        // isOpenDirect() is consulted for the mode.
        if (DirectUtils.isVersion7()) {
            SettingCenter.getInstance().setWifiDirect(true);
        }
        if (DirectUtils.isOpenDirect()) {
            DataCenter.getInstance().stoppingWifiAp = false;
        }

        apMode = AP2G;

        if (DirectUtils.isOpenDirect()) {
            apMode = P2P2G;
        }
        // Starts the first creation attempt right away; its outcome arrives through the
        // WifiAPCallback.
        createWifiAP();

        // The flag must be set before mNetRunnable runs, or its first pass would only dismiss and
        // stop.
        showNetDialog = true;
        mhandler.postDelayed(mNetRunnable, 1000);
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
    }


    /**
     * Returns early only when the activity is not finishing and the dialog is already showing;
     * otherwise a fresh dialog is built, and showing it is skipped while finishing.
     */
    void showAskNetDialog() {
        if (isFinishing()) {

        } else {
            if (netDialog != null && netDialog.isShowing()) {
                return;
            }
        }
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(CreateGroupActivity.this);
        builder.setTitle(getString(R.string.dialog_net_title), 17);
        builder.setMessage(getString(R.string.open_net_msg));
        builder.setPositiveButton(getString(R.string.goto_open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // On devices matched by the Utils check, a vendor SIM settings screen is tried
                // first. If starting it throws, the catch falls back to the general settings
                // screen.
                try {
                    if (Utils.isQIKUPhone()) {
                        intent.setComponent(new ComponentName("com.dalrira.phonesettings", "com.dalrira.simsettings.SimSettings"));
                        startActivityForResult(intent, 0);
                        return;
                    }
                    intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);
                } catch (Throwable throwable) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (netDialog != null && netDialog.isShowing()) {
                    netDialog.dismiss();
                }
            }
        });
        netDialog = builder.create();
        netDialog.setCanceledOnTouchOutside(false);
        if (isFinishing()) {

        } else {
            if (!netDialog.isShowing()) netDialog.show();
        }
    }

    /**
     * Renders jsonStr as a 200 dp square QR bitmap. The success layout is made visible only after
     * encoding returns, so a Throwable leaves it hidden and is only logged.
     */
    void setQRcode(String jsonStr) {

        Log.e("CreateGroupActivity", "[done][url]" + jsonStr);
        try {
            qrBitmap = QRCodeUtil.createQRImage(jsonStr,
                    Utils.dip2px(this, 200), Utils.dip2px(this, 200), null);
            group_createok_bg.setVisibility(View.VISIBLE);
            // Drops any previous drawable before the new bitmap is set.
            qrcodeImage.setImageResource(0);
            qrcodeImage.setImageBitmap(qrBitmap);
        } catch (Throwable e) {
            Log.e("CreateGroupActivity", "[Throwable]" + e);
        }
    }

    /**
     * Releases the lock acquired in the matching onResume. isViewPaused makes the dialog paths
     * wait instead of showing.
     */
    protected void onPause() {
        super.onPause();
        wl.release();
        isViewPaused = true;
    }

    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Dims the screen instead of letting it turn off, and wakes it when acquired.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "360transfersend");
        wl.acquire();
        isViewPaused = false;
    }

    protected void onDestroy() {

        // Removing the monitors and every pending message stops retries, HTTP restarts and QR
        // posts from running after destruction.
        mhandler.removeCallbacks(mCheckApRunUnderO);
        mhandler.removeCallbacks(mCheckApRunnable);
        mhandler.removeCallbacksAndMessages(null);

        try {
            DataTransferCenter.getInstance().removeDataTransferCallBack(this);
            // The bitmap is detached from the view before it is recycled, so the view never draws
            // a recycled bitmap.
            qrcodeImage.setImageBitmap(null);
            if (qrBitmap != null) {
                qrBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports the outcome of the latest creation attempt, as recorded by the callbacks.
        dotCreateResult();

        super.onDestroy();
    }

    /**
     * Synchronized and guarded by creatingAP. On API 26+ a hotspot the system already has enabled
     * or enabling makes it leave through onBackPressed. Airplane mode on API 26+ only shows a
     * warning, and creation still goes ahead.
     */
    synchronized void createWifiAP() {
        Log.i("CreateGroupActivity", "[createWifiAP][apMode]" + apMode + "[creatingAP]" + creatingAP + "[t]" + System.currentTimeMillis());
        if (SysApChecked()) {//android 8.0
            onBackPressed();
            return;
        }
        if (creatingAP) {
            return;
        }
        if ((new Utils()).getAirplaneMode(getApplicationContext())
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Toast.makeText(getApplicationContext(), R.string.airplane_mode_tips, Toast.LENGTH_SHORT).show();
        }
        pg_progress.start();
        curRetryTime++;
        creatingAP = true;
        // Direct mode wins on every attempt, even if showGotoOpenAp set AP2G just before.
        if (DirectUtils.isOpenDirect()) {
            apMode = P2P2G;
        }
        // The two modes differ only in the second numeric argument passed to
        // createApShareCircleInfo.
        if (apMode == P2P2G) {
            apShareInfo = ApShareCircleInfo.createApShareCircleInfo(UserCenter.getInstance().getSelf().displayName,
                    20, 3);
        } else {
            apShareInfo = ApShareCircleInfo.createApShareCircleInfo(UserCenter.getInstance().getSelf().displayName,
                    17, 3);
        }
        apShareInfo.androidId = OSUtils.getSystemID(this);
        apShareInfo.userIcon = UserCenter.getInstance().getSelf().userIcon;
        apShareInfo.is5GHzWifi = (apMode == AP5G || apMode == P2P5G);
        apShareInfo.isDirectWifi = (apMode == P2P2G);
        apShareInfo.isEncodeWifi = true;
        // Nulling shareKey before genSSIDAndShareKey gives every attempt a newly generated SSID
        // and key, and wSSID copies the SSID only after generation.
        apShareInfo.shareKey = null;
        apShareInfo.genSSIDAndShareKey();
        apShareInfo.wSSID = apShareInfo.SSID;

        mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(this);
        // The Wi-Fi Direct setting is made to match the mode before the AP instance is initialised
        // and started.
        SettingCenter.getInstance().setWifiDirect(apMode == P2P2G);
        mWifiAP.initApShareCircleInfo(apShareInfo);
        creatingView.setVisibility(View.VISIBLE);
        group_createok_bg.setVisibility(View.GONE);
        mWifiAP.createWifiAP(new WifiAPImpl.WifiAPCallback() {
            @Override
            public void onApStartOK(ShareCircleInfo shareCircleInfo) {
                Log.i("CreateGroupActivity", "onApStartOK");
                // In AP2G mode with Direct open, this callback is ignored and success goes through
                // showTipsWithCheck instead. creatingAP stays set in that case, so later
                // createWifiAP calls return early until a failure or abnormal stop clears it.
                if (apMode == AP2G && DirectUtils.isOpenDirect()) {
                    return;
                }
                progress = 100;
                creatingAP = false;
                // The network dialog is shown only while no client has connected and the network
                // status is above 1; otherwise any open one is closed.
                if (NetUtils.getNetworkStatus() > 1 && showNetDialog) {
                    showAskNetDialog();
                } else {
                    if (netDialog != null && netDialog.isShowing()) {
                        netDialog.dismiss();
                    }
                }
                doToastResult(true, (ApShareCircleInfo) shareCircleInfo);
                // Only AP2G hotspots are monitored. Below API 26 the first check runs after 5 s
                // and later ones every 8 s; on API 26+ a check runs every 1 s.
                if (apMode == AP2G) {

                    if (Build.VERSION.SDK_INT < 26) {
                        mhandler.postDelayed(mCheckApRunUnderO, 5000);
                    } else {
                        mhandler.postDelayed(mCheckApRunnable, 1000);
                    }

                }

                // Read by dotCreateResult in onDestroy.
                dotCreateResult = true;
            }

            @Override
            public void onApStartFailed() {

                creatingAP = false;
                // Stops the monitors so they cannot start a second recreation alongside the retry
                // below.
                mhandler.removeCallbacks(mCheckApRunnable);
                if (apMode == AP2G && Build.VERSION.SDK_INT < 26) {
                    mhandler.removeCallbacks(mCheckApRunUnderO);
                }

                // Example: after the 4th failed attempt curRetryTime is 4, which is more than 3,
                // so a toast is shown and the activity backs out.
                if (curRetryTime > MAX_CREATE_TIMES) {
                    pg_progress.stop();
                    if (apMode == AP5G) {
                        Toast.makeText(getApplicationContext(), getString(R.string.create_ap5g_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.create_ap_failed), Toast.LENGTH_SHORT).show();
                    }

                    onBackPressed();
                } else {
                    pg_progress.start();
                    creatingView.setVisibility(View.VISIBLE);
                    group_createok_bg.setVisibility(View.GONE);
                    // Retries through the handler after 500 ms instead of calling createWifiAP
                    // from inside the callback.
                    mhandler.sendEmptyMessageDelayed(MSG_CREATE_AP_SELF_8, 500);

                }
                dotCreateResult = false;
            }

            @Override
            public void onApStopAbnormal() {
                // Only the flag is cleared here; detecting that the hotspot is down is left to the
                // polling runnables.
                creatingAP = false;

            }
        });
    }

    boolean dotCreateResult = false;

    /**
     * A failed outcome also uploads the log data along with the status event.
     */
    private void dotCreateResult() {
        if (dotCreateResult) {
            QdasUtil.connectStatus("Create");
        } else {
            com.qihoo360.transfer.util.Utils.UploadLogDataAndMsg("Create_Failed");
            QdasUtil.connectStatus("Create_Failed");
        }
    }

    //check  android 8.0 hotsopt
    private boolean SysApChecked() {
        // Applies only on API 26+. getWifiApState is called by reflection; if that throws, state
        // keeps its default 4 and StatusArray's mapping of it decides the result.
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        final WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int state = 4;
        try {
            Method method2 = mWifiManager.getClass().getMethod("getWifiApState");
            state = (Integer) method2.invoke(mWifiManager);
        } catch (Throwable ignored) {

        }
        WifiUtil.WifiApStatus status = WifiUtil.StatusArray.get(state);
        if (status == WifiUtil.WifiApStatus.ENABLED || status == WifiUtil.WifiApStatus.ENABLING) {
            Toast.makeText(this, getString(R.string.hotspot_opened), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Used by the pre-API-26 monitor. Only ENABLED counts here, not ENABLING, and any Throwable
     * yields false, which leads to a recreation.
     */
    boolean checkApStateUderO() {
        try {
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int state = 4;

            try {
                Method method2 = mWifiManager.getClass().getMethod("getWifiApState");
                state = (Integer) method2.invoke(mWifiManager);
            } catch (Throwable ignored) {

            }
            WifiUtil.WifiApStatus status = WifiUtil.StatusArray.get(state);
            if (status == WifiUtil.WifiApStatus.ENABLED) {
                return true;
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * P2P mode and API levels below 26 always count as running, so mCheckApRunnable keeps polling
     * without recreating in those cases. On API 26+ ENABLED or ENABLING passes, and any other
     * state is logged.
     */
    boolean checkApResult() {
        if (apMode == P2P2G) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        try {
            var mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int state = 4;
            try {
                var method2 = mWifiManager.getClass().getMethod("getWifiApState");
                state = (Integer) method2.invoke(mWifiManager);
            } catch (Throwable ignored) {
            }
            WifiUtil.WifiApStatus status = WifiUtil.StatusArray.get(state);
            if (status == WifiUtil.WifiApStatus.ENABLED || status == WifiUtil.WifiApStatus.ENABLING) {
                return true;
            }
            Log.e("CreateGroupActivity", "[checkApResult][state]" + status);
        } catch (Throwable e) {
            Log.e("CreateGroupActivity", "[checkApResult][Throwable]" + e);
        }
        return false;
    }

    /**
     * Polls every 1 s while checkApResult holds. On the first false it stops and sends
     * MSG_CREATE_AP_SELF_8, which counts against the retry limit.
     */
    Runnable mCheckApRunnable = new Runnable() {
        @Override
        public void run() {

            if (checkApResult()) {
                mhandler.postDelayed(mCheckApRunnable, 1000);
            } else {
                mhandler.removeCallbacks(mCheckApRunnable);
                mhandler.sendEmptyMessage(MSG_CREATE_AP_SELF_8);
            }

        }
    };

    /**
     * Same loop as mCheckApRunnable but every 8 s, using the stricter ENABLED-only check.
     */
    Runnable mCheckApRunUnderO = new Runnable() {
        @Override
        public void run() {

            if (checkApStateUderO()) {
                mhandler.postDelayed(mCheckApRunUnderO, 8000);
            } else {
                mhandler.removeCallbacks(mCheckApRunUnderO);
                mhandler.sendEmptyMessage(MSG_CREATE_AP_SELF_8);
            }

        }
    };

    /**
     * Publishes the info to DataCenter, fills the name and password views, builds the QR payload
     * and hands it to setQRcode through the handler. It then marks this device as group owner and
     * prepares the socket server.
     */
    private void showResult(ApShareCircleInfo shareCircleInfo) {

        DataCenter.getInstance().apShareCircleInfo = shareCircleInfo;
        mQrInfo = new QrInfo();
        group_name.setText(shareCircleInfo.SSID);
        String shareKey = shareCircleInfo.shareKey;

        // An empty or null key hides the password row; the branches below can still set the
        // password text.
        if (StringUtil.isNullOrEmpty(shareKey)) {
            findViewById(R.id.tv_group_pwd).setVisibility(View.GONE);
        }

        // These fields come from the app version code, build brand, model, SDK level and apMode;
        // the secretType branches below pick the rest.
        mQrInfo.c = OSUtils.getVersionCode(this);
        mQrInfo.e = 0;
        mQrInfo.b = android.os.Build.BRAND;
        mQrInfo.m = android.os.Build.MODEL;
        mQrInfo.S = android.os.Build.VERSION.SDK_INT;
        mQrInfo.g = apMode;
        // Each secretType branch chooses the string for t and the name and key for s and p. The
        // P2P branch sets the password text only when decodeDirectName returns non-null, and it
        // also copies the user icon.
        if (shareCircleInfo.secretType == 20) {
            com.qihoo360.xysdk.wifi.util.SSIDInfo secretName = WifiSSIDNameCodec.getInstance().decodeDirectName(shareCircleInfo.shareCircleName);
            if (secretName != null) {

                group_pwd.setText(shareKey);
            }
            mQrInfo.t = "P2P";
            mQrInfo.s = shareCircleInfo.shareCircleName;
            mQrInfo.p = shareCircleInfo.shareKey;
            mQrInfo.w = apShareInfo.userIcon;

        } else if (shareCircleInfo.secretType == 19) {
            group_pwd.setText(shareKey);
            mQrInfo.t = "WPA";
            // Uses the SSID generated in createWifiAP, while branch 21 uses the SSID of the info
            // passed in.
            mQrInfo.s = apShareInfo.SSID;
            mQrInfo.p = shareCircleInfo.shareKey;
        } else if (shareCircleInfo.secretType == 18) {
            group_pwd.setText(shareKey);
            mQrInfo.t = "WEP";
            mQrInfo.s = apShareInfo.SSID;
            mQrInfo.p = shareCircleInfo.shareKey;
        } else if (shareCircleInfo.secretType == 21) {
            group_pwd.setText(shareKey);
            mQrInfo.t = "A8";
            mQrInfo.s = shareCircleInfo.SSID;
            mQrInfo.p = shareCircleInfo.shareKey;
        } else {
            mQrInfo.t = "NO_PASSWD";
            mQrInfo.s = apShareInfo.SSID;
            mQrInfo.p = "";

        }

        final var gson = new Gson();
        String jsonStr = gson.toJson(mQrInfo);
        Log.i("CreateGroupActivity", "jsonStr length=" + jsonStr.length());
        // setQRcode runs on a later handler turn instead of being called directly.
        Message msg = mhandler.obtainMessage();
        msg.what = MSG_CREATE_QR_CODE;
        msg.obj = jsonStr;
        mhandler.sendMessage(msg);
        pg_progress.stop();
        creatingView.setVisibility(View.GONE);
        // Group-owner state is set before the socket server is prepared.
        DataCenter.getInstance().isGroupOwner = true;
        DataTransferCenter.getInstance().prepareBuildSocketServer();
    }


    /**
     * A failed or null result only shows a toast. If startHttpServer fails, the same info is
     * re-sent after 1 s, and this repeats until it succeeds or onDestroy clears the messages.
     */
    void doToastResult(boolean isOK, ApShareCircleInfo shareCircleInfo) {
        if (!isOK || shareCircleInfo == null) {

            Toast.makeText(getApplicationContext(), getString(R.string.create_ap_failed), Toast.LENGTH_SHORT).show();

            return;
        }

        boolean isStartOK = DataTransferCenter.getInstance().startHttpServer();
        if (!isStartOK) {
            Message msg = mhandler.obtainMessage();
            msg.what = MSG_CREATE_HTTP_AGAIN;
            msg.obj = shareCircleInfo;
            mhandler.sendMessageDelayed(msg, 1000);
            return;
        }
        showResult(shareCircleInfo);


    }

    /**
     * Set in onResume and onPause; dialog and polling paths defer while it is true.
     */
    boolean isViewPaused = false;

    /**
     * While paused it re-sends MSG_CREATE_WIFI_SELF every 1.5 s; if the dialog is already showing
     * it just returns. On API 17+ the dialog is shown only if the activity is neither finishing
     * nor destroyed.
     */
    void showGotoOpenAp(boolean isAutoResume) {
        if (isViewPaused || (apCreateDialog != null && apCreateDialog.isShowing())) {

            if (isViewPaused) {
                mhandler.sendEmptyMessageDelayed(MSG_CREATE_WIFI_SELF, 1500);//wait 1.5s for resume
            }
            return;
        }
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(CreateGroupActivity.this);
        builder.setTitle(getString(R.string.create_group));
        builder.setMessage(getString(R.string.show_open_ap_tips));
        builder.setPositiveButton(getString(R.string.instandly_open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restarts creation in AP2G mode, then opens the tethering settings with request
                // code 1001 so onActivityResult can check the hotspot when the user returns.
                progress = 0;
                creatingView.setVisibility(View.VISIBLE);
                pg_progress.start();
                apMode = AP2G;
                createWifiAP();
                try {
                    // The "/" action is always replaced before the intent is started.
                    var intent = new Intent("/");
                    // On devices matched by OSUtils.is360OS(), wireless settings are tried first,
                    // then a fallback tethering component with the VIEW action; other devices go
                    // straight to the standard tethering component.
                    if (OSUtils.is360OS()) {
                        try {
                            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivityForResult(intent, 1001);
                        } catch (Exception exception) {
                            intent.setComponent(new ComponentName(
                                    "com.android.settings.wifi",
                                    "com.android.settings.wifi.hotspot.TetherSettings"
                            ));
                            intent.setAction("android.intent.action.VIEW");
                            startActivityForResult(intent, 1001);
                        }
                    } else {
                        intent.setComponent(new ComponentName(
                                "com.android.settings",
                                "com.android.settings.TetherSettings"
                        ));
                        intent.setAction("android.intent.action.VIEW");
                        startActivityForResult(intent, 1001);
                    }
                } catch (Exception exception) {
                    try {
                        var intent = new Intent("/");
                        if (com.qihoo360.feichuan.util.OSUtils.is360OS()) {
                            try {
                                intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivityForResult(intent, 1001);
                            } catch (Exception e) {
                                intent.setComponent(new ComponentName(
                                        "com.android.settings.wifi",
                                        "com.android.settings.wifi.hotspot.TetherSettings"
                                ));
                                intent.setAction("android.intent.action.VIEW");
                                startActivityForResult(intent, 1001);
                            }
                        } else {
                            intent.setComponent(new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.TetherSettings"
                            ));
                            intent.setAction("android.intent.action.VIEW");
                            startActivityForResult(intent, 1001);
                        }
                    } catch (Exception e) {
                        var intent = new Intent("/");
                        intent.setComponent(new ComponentName(
                                "com.android.settings",
                                "com.android.settings.TetherSettings"
                        ));
                        intent.setAction("android.intent.action.VIEW");
                        startActivityForResult(intent, 1001);
                    }
                }
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (apCreateDialog != null && apCreateDialog.isShowing()) {
                    apCreateDialog.dismiss();
                }
                // With isAutoResume on API 17+, cancelling stops Wi-Fi Direct when the AP instance
                // is a DirectImpl. It then runs mWifiApRunnable at once on this thread, which
                // wakes the hotspot and re-checks it.
                if (isAutoResume) {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || isFinishing()) {
                        return;
                    }
                    if (WifiAPHelper.getInstance().getIWifiAPInstance(CreateGroupActivity.this) instanceof com.qihoo360.feichuan.wifi.DirectImpl) {
                        ((com.qihoo360.feichuan.wifi.DirectImpl) WifiAPHelper.getInstance().getIWifiAPInstance(CreateGroupActivity.this)).stopWifiDirect();

                    }
                    mWifiApRunnable.run();
                } else {
                    onBackPressed();
                }
            }
        });
        apCreateDialog = builder.create();
        apCreateDialog.setCanceledOnTouchOutside(false);
        // Back-cancel follows the same rules as the negative button, except the dialog does not
        // need dismissing.
        apCreateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                if (isAutoResume) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || isFinishing()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (WifiAPHelper.getInstance().getIWifiAPInstance(CreateGroupActivity.this) instanceof com.qihoo360.feichuan.wifi.DirectImpl) {
                            ((com.qihoo360.feichuan.wifi.DirectImpl) WifiAPHelper.getInstance().getIWifiAPInstance(CreateGroupActivity.this)).stopWifiDirect();

                        }
                        mWifiApRunnable.run();
                    } else {
                        onBackPressed();
                    }

                } else {
                    onBackPressed();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 17) {
            if (isFinishing() || isDestroyed()) {

            } else {
                apCreateDialog.show();

            }
        }
    }

    /**
     * For request 1001, the dialog is closed and the hotspot is re-checked 1.5 s later, giving the
     * activity time to resume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (apCreateDialog != null && apCreateDialog.isShowing()) {
                apCreateDialog.dismiss();
            }
            mhandler.sendEmptyMessageDelayed(MSG_CREATE_WIFI_CHECK, 1500);//wait 1.5s for resume

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the hotspot is enabled or enabling, the prompt is closed. While it is still enabling, the
     * check is repeated through mWifiApRunnable after 1 s. Once it is ENABLED in AP2G mode with
     * Direct open, the result is published here, since onApStartOK ignores that case. If it is
     * off, the prompt is shown again, or polling continues while paused.
     */
    void showTipsWithCheck() {
        WifiApAdmin wifiApAdmin = new WifiApAdmin(this);
        if (wifiApAdmin.getCurrentApStatus() == WifiUtil.WifiApStatus.ENABLED ||
                wifiApAdmin.getCurrentApStatus() == WifiUtil.WifiApStatus.ENABLING) {
            if (apCreateDialog != null && apCreateDialog.isShowing()) {
                apCreateDialog.dismiss();
            }
            if (wifiApAdmin.getCurrentApStatus() != WifiUtil.WifiApStatus.ENABLED) {

                mhandler.postDelayed(mWifiApRunnable, 1000);
                return;
            }
            if (apMode == AP2G && DirectUtils.isOpenDirect()) {
                Log.i("CreateGroupActivity", "showTipsWithCheck OK");
                this.doToastResult(true, apShareInfo);
            }

        } else {

            if (!isViewPaused) {

                showGotoOpenAp(true);
            } else {
                mhandler.postDelayed(mWifiApRunnable, 1000);
            }
        }
    }

    /**
     * Waits in 1 s steps while paused, then asks WifiApAdmin to wake the hotspot and re-runs
     * showTipsWithCheck; the two call each other until the hotspot is ENABLED or the prompt is
     * shown.
     */
    Runnable mWifiApRunnable = new Runnable() {

        @Override
        public void run() {

            if (isViewPaused) {
                mhandler.postDelayed(mWifiApRunnable, 1000);
                return;
            }
            WifiApAdmin wifiApAdmin = new WifiApAdmin(CreateGroupActivity.this);
            if (Build.VERSION.SDK_INT >= 8) {
                wifiApAdmin.wakeUpWifiAp();
            }
            showTipsWithCheck();
        }
    };

    private Button btn_close_tips;
    /**
     * The prompt built by showGotoOpenAp; its showing state keeps a second prompt from opening.
     */
    private QKAlertDialog apCreateDialog;
    /**
     * Built by each createWifiAP call and read later by showResult and showTipsWithCheck.
     */
    private ApShareCircleInfo apShareInfo;


    @Override
    public void onBackPressed() {
        Log.e("CreateGroupActivity", "onBackPressed");
        //remove check runnable
        mhandler.removeCallbacks(mCheckApRunUnderO);
        mhandler.removeCallbacks(mCheckApRunnable);
        disConnectAll();
        new DataTransferUtils().stopService(getApplicationContext());
        // The AP callbacks and transfer callbacks are detached before the activity finishes, so
        // late events do not reach it.
        if (mWifiAP != null)
            mWifiAP.clearCallBack();
        DataTransferCenter.getInstance().clearDataTransferCallBack();
        super.onBackPressed();
    }


    /**
     * Closes the client only when this device is not the server. stoppingWifiAp is set to true
     * before the AP instance is destroyed; onCreate sets it back to false when Direct is open. It
     * then clears users and selections, restores the Wi-Fi state and stops the HTTP server.
     */
    private void disConnectAll() {
        if (!DataTransferCenter.getInstance().isServer) {
            DataTransferCenter.getInstance().closeClient();
        }
        DataCenter.getInstance().stoppingWifiAp = true;
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        UserCenter.getInstance().userList.clear();
        DataCenter.getInstance().clearSelectAll();

        WifiAPHelper.getInstance().getIWifiAPInstance(CreateGroupActivity.this).restoreWifiState(null);

        NanoHTTPServer.getInstance().stop();
    }


    /**
     * Empty; nothing in this activity reacts to these callback events.
     */
    @Override
    public void onStartSend() {

    }

    @Override
    public void onConnectedServer(User user) {

    }

    @Override
    public void onGroupAddUser(User user) {

    }

    /**
     * Stops the network dialog and its polling, enables mNeedCheckClose, opens DataReceiveActivity
     * and starts the transfer service. Calling finish instead of onBackPressed means disConnectAll
     * does not run, so the hotspot and servers are not torn down here.
     */
    @Override
    public void onOneClientConnected(User user) {
        try {
            if (netDialog != null && netDialog.isShowing()) {
                netDialog.dismiss();
            }
            showNetDialog = false;
            mhandler.removeCallbacks(mNetRunnable);
        } catch (Exception e) {
            Log.e("CreateGroupActivity", "[onClientGetReady][Exception]" + e);
        }
        Log.e("CreateGroupActivity", "onOneClientConnected " + user.ipAddr);
        ApTaskProcessor.mNeedCheckClose = true;
        var intent = new Intent();
        intent.setClass(this, DataReceiveActivity.class);
        startActivity(intent);
        new DataTransferUtils().startService(getApplicationContext());

        finish();
    }


    /**
     * Empty, like the other callbacks besides onOneClientConnected.
     */
    @Override
    public void onOneClientDisConnected(User user) {

    }

    @Override
    public void onDisConnectedServer() {

    }

    @Override
    public void onStartDownLoad() {

    }

    @Override
    public void onRefuseConnect(User user) {

    }
}
