/*
 * Shares the app's own installation files with a nearby device: it starts a Wi-Fi hotspot or Wi-Fi
 * Direct group, then serves the folder holding the app's package over HTTP on port 2360 and shows
 * the address, network name and a QR code. Hotspot creation starts the first time the window gains
 * focus. The hotspot callback reaches the UI thread through mHandler as MSG_AP_DONE.
 * OnCreateWIFISucceed then fills in the screen and starts the server, or polls for an IP once a
 * second through MSG_IP_REFRESH. A wake lock keeps the screen on from onCreate until onDestroy,
 * which stops the server and closes the hotspot.
 */
package com.qihoo360.feichuan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.WifiAPImpl;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.httpd.webserver.SimpleWebServer;
import com.qihoo360.xysdk.httpd.webserver.WebServerPluginInfo;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil.WifiApStatus;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.widget.QkProgressView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public class WebShareFileActivity extends BaseActivity {
    /**
     * Also used as the wake lock tag in initOther.
     */
    private String TAG = WebShareFileActivity.class.getSimpleName();

    /**
     * Values for apMode. In this class apMode is only ever set to AP2G or P2P2G; the two 5G values
     * only feed the is5GHzWifi flag.
     */
    private static int AP2G = 101;//wifi热点2.4G
    private static int AP5G = 102;//wifi热点5G
    private static int P2P2G = 103;
    private static int P2P5G = 104;

    private final int MSG_AP_DONE = 2001;
    private final int MSG_IP_REFRESH = 2002;

    private final int MSG_CREATE_AP_SELF_8 = 1005;

    private PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    private SimpleWebServer webServer = null;
    private ImageView qrCode = null;
    private boolean isFirstLoad = false;

    /**
     * Built on the looper of the thread creating the activity, which is the main thread, so every
     * case here may touch views.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
            case MSG_AP_DONE: { //wifi 热点打开
                // msg.obj carries the boxed Boolean put there by doToastResult.
                boolean ok = (boolean) msg.obj;
                doCreateDone(ok);
            } break;
            case MSG_IP_REFRESH: {
                checkIPDone();
            } break;
            case MSG_CREATE_AP_SELF_8:
                // Repeats hotspot creation without the 5G check; this message is handled here but
                // no line in this class sends it.
                initWifiAP(false);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Retried from MSG_IP_REFRESH every 1000 ms until getLocalIpAddress returns a non-empty
     * address, then does the same display and server start as OnCreateWIFISucceed. Address, QR
     * code and server all use port 2360 and must stay in step.
     */
    final void checkIPDone() {
        String ip = OSUtils.getLocalIpAddress(true);
        if (!TextUtils.isEmpty(ip)) {
             TextView address = (TextView) findViewById(R.id.run_address);
             address.setText(ip + ":2360");
             setQRcode("http://" + ip +":2360");
             //启动webserver
             createAndStartWebServer(ip, 2360);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_IP_REFRESH, 1000);
        }
    }

    /**
     * @param ok 是否成功
     */
    final void doCreateDone(boolean ok) {
        // Runs on the UI thread and always dismisses the progress dialog first, whether or not the
        // hotspot came up.
        dissMissLoadingDialog();
        if (ok) {
            OnCreateWIFISucceed();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.start_ap_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean supportShare = false;


    private IWifiAP mWifiAP = null;

    /**
     * Start time of the last createWifiAP call, read by doToastResult to decide whether to hold
     * back the result.
     */
    private int apMode = AP2G;
    private long timeStart = 0L;

    /**
     * Builds the share-circle settings, starts the hotspot through the IWifiAP helper and shows a
     * blocking progress dialog until one of the callbacks reports back. check5g is not read in
     * this method.
     */
    final void initWifiAP(boolean check5g) {
        // Drops a pending IP poll from an earlier attempt so it cannot start a second server for a
        // network that is being replaced.
        mHandler.removeMessages(MSG_IP_REFRESH);
        apMode = AP2G;
        if (DirectUtils.isVersion7()) {
            SettingCenter.getInstance().setWifiDirect(true);
        }

        if (DirectUtils.isOpenDirect()) {
            apMode = P2P2G;
        }

        // On Android 8.0 and later, a system hotspot that is already on or starting makes this
        // screen close at once, after SysApChecked has shown a toast.
        if (SysApChecked()) {
            this.finish();
            return;
        }

        if (apMode == P2P2G) {
            Utils mUtil = new Utils();
            if (mUtil.getAirplaneMode(this.getApplicationContext()) && Build.VERSION.SDK_INT >= 26) {
                Toast.makeText(getApplicationContext(), R.string.create_other_ap, Toast.LENGTH_SHORT).show();
            }
            // The direct-mode group and the plain hotspot pass different secret-type arguments.
            // OnCreateWIFISucceed compares secretType with the 17 used here to decide whether to
            // show a password.
            apShareInfo = ApShareCircleInfo.createApShareCircleInfo(Build.MODEL,
                    20, 3);
        } else {
            apShareInfo = ApShareCircleInfo.createApShareCircleInfo(Build.MODEL,
                    17, 3);

        }
        apShareInfo.androidId = OSUtils.getSystemID(this);
        apShareInfo.is5GHzWifi = (apMode == AP5G || apMode == P2P5G);
        apShareInfo.isDirectWifi = (apMode == P2P2G);
        apShareInfo.isEncodeWifi = true;
        apShareInfo.shareKey = null;

        String uuid = OSUtils.getUUID(this);
        // Takes the last two characters of the UUID as the network-name suffix. A UUID ending in
        // "a7" gives "360FC_Freea7"; a null UUID or one of two characters or fewer keeps "00".
        String uuid_sub = "00";
        if (!TextUtils.isEmpty(uuid) && uuid.length() > 2) {
            uuid_sub = uuid.substring(uuid.length() - 2);
        }
        apShareInfo.SSID = "360FC_Free" + uuid_sub;

        mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(this);
        // Stores whether this run uses Wi-Fi Direct, replacing the value set above for Android 7
        // devices.
        SettingCenter.getInstance().setWifiDirect(apMode == P2P2G ? true : false);

        mWifiAP.initApShareCircleInfo(apShareInfo);
        // Read by doToastResult to measure how quickly the hotspot came up.
        timeStart = System.currentTimeMillis();
        WifiAPImpl.WifiAPCallback callback = new WifiAPImpl.WifiAPCallback() {
            @Override
            public void onApStartOK(ShareCircleInfo apInfo) {
                // A success call with no info is treated like a failure: toast, then close the
                // screen.
                if (apInfo == null) {
                    dissMissLoadingDialog();
                    Toast.makeText(getApplicationContext(), getString(R.string.start_ap_failed), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // The callback's info object replaces apShareInfo, so later reads of SSID,
                // secretType and shareKey come from the started hotspot, not from the settings
                // built above.
                doToastResult(true, (ApShareCircleInfo) apInfo);
            }

            @Override
            public void onApStartFailed() {
                dissMissLoadingDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.start_ap_failed), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onApStopAbnormal() {
                dissMissLoadingDialog();
                WebShareFileActivity.this.finish();
            }
        };

        mWifiAP.createWifiAP(callback);
        showLoadingDialog();

    }

    /**
     * Returns true only on API 26 and later when the platform reports the hotspot ENABLED or
     * ENABLING. getWifiApState is called by reflection; if that call fails, the state falls back
     * to the StatusArray entry at index 4.
     */
    private boolean SysApChecked() {
        if (Build.VERSION.SDK_INT < 26)
            return false;
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiApStatus wifiApStatus = null;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            wifiApStatus = WifiUtil.StatusArray.get((int) method.invoke(wifiManager));
        } catch (Throwable e) {
            wifiApStatus = WifiUtil.StatusArray.get(4);
        }

        if (wifiApStatus == WifiApStatus.ENABLED || wifiApStatus == WifiApStatus.ENABLING) {
            Toast.makeText(this, getString(R.string.open_ap_error), Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * Same reflective state read as SysApChecked, but only ENABLED counts as success, and any API
     * level below 26 returns true without checking.
     */
    private boolean checkApResult() {
        if (Build.VERSION.SDK_INT < 26)
            return true;
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiApStatus wifiApStatus = null;
            try {
                Method method = wifiManager.getClass().getMethod("getWifiApState");
                wifiApStatus = WifiUtil.StatusArray.get((int) method.invoke(wifiManager));
            } catch (Throwable e) {
                wifiApStatus = WifiUtil.StatusArray.get(4);
            }
            return wifiApStatus == WifiApStatus.ENABLED;
        } catch (Throwable th) {
        }
        return false;
    }

    private QKAlertDialog loadingDialog;

    /**
     * Only one progress dialog at a time: a second call while it is showing returns early. It
     * cannot be cancelled by touch or back, so only dissMissLoadingDialog removes it.
     */
    private void showLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
        QkProgressView progressView = (QkProgressView)view.findViewById(R.id.vprogress);
        TextView textView = (TextView)view.findViewById(R.id.progress_text);
        textView.setText(getString(R.string.ap_start_tips));
        progressView.setType(1);
        progressView.start();
        QKAlertDialog.Builder build = new QKAlertDialog.Builder(this);
        build.setView(view);
        loadingDialog = build.create();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Safe to call before the dialog exists or after it has closed; both checks skip the dismiss.
     */
    final void dissMissLoadingDialog() {
        if (loadingDialog!= null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private ApShareCircleInfo apShareInfo;

    /**
     * If the hotspot reports back within 2000 ms of timeStart, the result is posted 1000 ms late
     * so the progress dialog stays visible. For example, a report at 500 ms is handled at about
     * 1500 ms, while one at 2500 ms is handled at once. ok is always true from the shown caller.
     */
    final void doToastResult(boolean ok, ApShareCircleInfo apInfo){
        apShareInfo = apInfo;
        if (System.currentTimeMillis() - timeStart < 2000) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_AP_DONE;
            msg.obj = ok;
            mHandler.sendMessageDelayed(msg, 1000);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_AP_DONE;
            msg.obj = ok;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_scan);
        backButton = (RelativeLayout) findViewById(R.id.back_view);
        menu_title = (TextView) findViewById(R.id.menu_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        // Makes onWindowFocusChanged start the hotspot once, on the first focus gain.
        isFirstLoad = true;
        qrCode = (ImageView)findViewById(R.id.run_qrcode);

        // getShareFiles always returns true, so the unsupported-share dialog path is not reached.
        supportShare = getShareFiles();

        // The "type" extra is "self" when sharing this app itself; together with the application's
        // isFeichuan flag it picks one of three titles.
        String from = getIntent().getStringExtra("type");
        if (FastTransferApplication.getInstance().isFeichuan) {
            if (from.equals("self")) {
                menu_title.setText(getString(R.string.feichuan_self_title));
            } else {
                menu_title.setText(getString(R.string.feichuan_feichuan_title));
            }
        } else {
            if (from.equals("self")) {
                menu_title.setText(getString(R.string.title_wifi_scan_in_self));
            } else {
                menu_title.setText(getString(R.string.feichuan_feichuan_title));
            }
        }

        // Records on the application whether the assets folder "wifi" contains "360hj.apk".
        if(isAssetHadFile()){
            FastTransferApplication.getInstance().setAssetFile(true);
        }else{
            FastTransferApplication.getInstance().setAssetFile(false);
        }
        // Acquires the wake lock that onDestroy releases.
        initOther();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.supportShare) {
            if (hasFocus && isFirstLoad) {
                initWifiAP(false);
                isFirstLoad = false;
            }
        } else {
            onShowExitAppDialog();
        }

    }

    /**
     * Both the OK button and cancelling the dialog close the screen.
     */
    private void onShowExitAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.info_exclamation_title));
        builder.setMessage(getString(R.string.support_share_tips));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending MSG_AP_DONE and MSG_IP_REFRESH messages so none runs on a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        FastTransferApplication.getInstance().setShareSelfApp(false);
        // The server stop and the wake lock release run on a separate thread, and any exception
        // from either is swallowed.
        Thread stop = new Thread() {
            @Override
            public void run() {
                try {
                    stopWebServer();
                    wakeLock.release();
                }catch (Exception e){
                }
            }
        };
        stop.start();
        // The hotspot is closed only where Utils reports hotspot opening as supported, but the
        // helper is destroyed in every case.
        if (mWifiAP != null) {
            if (com.qihoo360.transfer.util.Utils.isSupportOpenAp()) {
                mWifiAP.closeAP();
            }
            mWifiAP.destory();
        }

    }

    @Override
    public void onBackPressed() {
        showBreakTipsDialog();
    }

    /**
     * Asks before leaving. The positive button, labelled with the platform cancel text, does
     * nothing; the negative button, labelled OK, closes the screen; cancelling the dialog also
     * does nothing.
     */
    private void showBreakTipsDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert_title_normal));
        builder.setMessage(getString(R.string.stop_share_app));
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebShareFileActivity.this.finish();
            }
        });
        QKAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    private void initOther(){
        powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and the dim lock keeps it on
        // while files are shared.
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        wakeLock.acquire();
    }

    @Override
    public void setDarkStatusIcon(boolean bDark) {
        // bDark true sets the light-status-bar flag, which draws dark icons on a light bar; false
        // clears it. Other visibility bits are kept. Below Android 6.0 nothing changes.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){ //android6.0以后可以对状态栏文字颜色和图标进行修改
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    private void setQRcode(String data){
        Bitmap mBitmap = QRCodeUtil.createQRImage(data, 300, 300, null);
        qrCode.setImageBitmap(mBitmap);
    }

    private void createAndStartWebServer(String host, int port) {
        Log.e("WebShareFile", "ip:" + host + "port:" + port);
        // The web root is the folder of this app's own installation package, the file the screen shares.
        final SimpleWebServer server = webServer = createServer(
                host, port, new File(getPackageCodePath()).getParent() + "/", false, null);

        try {
            // If the server cannot start, the address and QR code are hidden so the screen does
            // not offer a URL that nothing answers.
            server.start(5000, false);
        } catch(IOException ioe) {
            Log.e(TAG, "Couldn't start server:\n" + ioe);
            findViewById(R.id.run_address).setVisibility(View.GONE);
            findViewById(R.id.run_qrcode).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a SimpleWebServer for one root folder. It also registers every WebServerPluginInfo
     * found by ServiceLoader for each MIME type it declares, with a shared parameter map. "home"
     * holds the canonical paths of the root folders joined by ":". A folder whose canonical path
     * fails is left out, so one root gives a single path or an empty string.
     */
    public SimpleWebServer createServer(String host, int port, String rootDir, boolean quiet, String cors) {
        List<File> rootDirs = new ArrayList<File>();
        HashMap<String, String> pluginParams = new HashMap<String, String>();
        pluginParams.put("host", host);
        pluginParams.put("port", String.valueOf(port));
        pluginParams.put("quiet", String.valueOf(quiet));

        StringBuilder logString = new StringBuilder();
        rootDirs.add(new File(rootDir));

        for (File home : rootDirs) {
            if (logString.length() > 0) {
                logString.append(":");
            }
            try{
                logString.append(home.getCanonicalPath());
            }catch (IOException e){
            }
        }
        pluginParams.put("home", logString.toString());

        ServiceLoader<WebServerPluginInfo> serviceLoader = ServiceLoader.load(WebServerPluginInfo.class);
        Iterator<WebServerPluginInfo> pluginIterator = serviceLoader.iterator();

        while (pluginIterator.hasNext()) {
            WebServerPluginInfo info = pluginIterator.next();
            String[] mimeTypes = info.getMimeTypes();

            for (String mime : mimeTypes) {
                String[] indexFiles = info.getIndexFilesForMimeType(mime);
                // The caller passes quiet as false, so each plugin found is printed to standard
                // output with its index files.
                if(!quiet) {
                    System.out.print("# Found plugin for Mime type: \"" + mime + "\"");
                    if(indexFiles != null) {
                        System.out.print(" (serving index files: ");
                        for (String indexFile : indexFiles) {
                            System.out.print(indexFile + " ");
                        }
                    }
                    System.out.println(").");
                }
                // Registration is done once per MIME type per plugin, before the server instance
                // is built.
                SimpleWebServer.registerPluginForMimeType(indexFiles, mime, info.getWebServerPlugin(mime), pluginParams);
            }
        }

        return new SimpleWebServer(host, port, rootDirs, quiet, cors);
    }

    /**
     * Nulling the field makes repeated calls harmless.
     */
    final void stopWebServer(){
        if (webServer != null) {
            webServer.stop();
            webServer = null;
        }
    }

    /**
     * Runs when the hotspot is up. It shows the run views, the network name and the password, then
     * starts the server at the device's current IP or schedules MSG_IP_REFRESH polling until one
     * appears.
     */
    private void OnCreateWIFISucceed() {
        findViewById(R.id.run_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.run_address).setVisibility(View.VISIBLE);
        findViewById(R.id.run_qrcode).setVisibility(View.VISIBLE);

        String apName = apShareInfo.SSID;
        // The password line is shown only when the started hotspot's secretType differs from 17;
        // it prints the shareKey from the callback's info object.
        if (apShareInfo.secretType != 17) {
            TextView showKeyView = (TextView) findViewById(R.id.run_wifi_password);
            showKeyView.setVisibility(View.VISIBLE);
            showKeyView.setText(getString(R.string.wifi_password_label) + "  " + apShareInfo.shareKey);
        }
        if (!TextUtils.isEmpty(apName)) {
            TextView apNameView = (TextView) findViewById(R.id.run_wifi_name);
            apNameView.setText(apName);
        }
        String ip = OSUtils.getLocalIpAddress(true);
        if (!TextUtils.isEmpty(ip)) {
            TextView address = (TextView) findViewById(R.id.run_address);
            address.setText(ip + ":2360");
            setQRcode("http://" + ip +":2360");

            //启动webserver
            createAndStartWebServer(ip, 2360);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_IP_REFRESH, 1000);
        }
    }

    /**
     * True only when the "wifi" asset folder lists a file named exactly "360hj.apk"; a null or
     * empty listing gives false.
     */
    private boolean isAssetHadFile(){
        boolean ok = false;
        String[] fileNames = getfileFromAssets();
        if(fileNames != null && fileNames.length > 0){
            for(String filename : fileNames){
                if(!TextUtils.isEmpty(filename) && TextUtils.equals("360hj.apk", filename)){
                    ok = true;
                    break;
                }
            }
        }
        return ok;
    }

    private RelativeLayout backButton = null;
    private TextView menu_title = null;

    /**
     * Returns null when listing the folder throws, which isAssetHadFile treats as no files.
     */
    private String[] getfileFromAssets(){
        AssetManager mAssetManager = getAssets();
        String[] fileNames = null;
        try{
            fileNames = mAssetManager.list("wifi");
        }catch (Exception e){
            Log.e("getfileFromAssets", "[Exception]"+e);
        }
        return fileNames;
    }

    private boolean getShareFiles() {
        return true;
    }

}
