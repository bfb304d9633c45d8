/*
 * Runs the start screen, which sends the user down one of two paths. The old-phone path
 * (gotoSearch) ends in CaptureActivity and the new-phone path (gotoCreate) ends in
 * CreateGroupActivity. Both paths first run warnings and checks on VPN use, hotspot state, app-op
 * modes and location providers. onCreate sets up the nav bar and a side drawer, starts data
 * loading, an update check and a banner ad request. A static isExit flag, cleared by a main-looper
 * Handler, gives a double-back-press exit. goFeichuan launches another package or installs or
 * downloads it through DotStub and InstallTaskManager.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.BannerPolicy$Builder;
import com.norrinix.loader.policy.BannerPolicy$BannerAdListener;
import com.os360.dotstub.DotStub;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.activity.ShareInstallActivity;
import com.qihoo360.feichuan.services.FeichuanTransferService;
import com.qihoo360.feichuan.update.UpdateRequest;
import com.qihoo360.feichuan.update.UpdateRequest$IHandleUpdateResultListener;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.util.BatteryState;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.dalrira.android.app.QKAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TransferActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Download address that showDownloadApkConfirmDialog puts into the InstallTask it queues when
     * the user agrees to download.
     */
    private final String feichu_url = "http://downloads.example/Object.getFile/qkfile/T1NTMy5BOS5CTEFOSy5mZWljaHVhbi5hcGs=";

    /**
     * Request code for the location settings screen; onActivityResult reruns gotoCreate on this
     * code, so every check repeats when the user comes back.
     */
    private static final int GPS_RESULT_CODE = 36001;
    /**
     * Static, so it is shared by every instance. exit() sets it on the first back press, and
     * meHandler clears it when its delayed message arrives.
     */
    static boolean isExit;
    private Button btn_close_tips;
    // Resets the "press back again to exit" state
    private static Handler meHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag; exit() posts one 2000 ms after the first back press.
            isExit = false;
        }
    };
    private Button mOldPhoneLayout = null, mNewPhoneLayout = null;
    private TextView tv_install = null;
    /**
     * Each path shows the permission dialog at most once per activity instance: gotoSearch uses
     * newHadShow and gotoCreate uses oldHadShow. After that, a denial only shows a toast and the
     * path continues.
     */
    private boolean oldHadShow = false, newHadShow = false;

    static String TAG_Result = "UpdateSelf";
    private DrawerLayout mDrawerLayout;
    private RelativeLayout btn_menu;
    private ImageView img_menu;
    private TextView tv_title;
    private TextView menu_title;
    private RelativeLayout nav_top_bar;
    /**
     * Closes the start drawer when it is visible and not locked open; otherwise opens it unless it
     * is locked closed, so a lock mode always wins over the toggle. The nav menu button calls
     * this.
     */
    final void toggle() {
        final int drawerLockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.START);
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)
                && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Passed to UpdateRequest.itDoInternet in onCreate. On success it reveals the menu_new drawer
     * item, whose click calls UpdateRequest.doTriggerUpdate(true); on failure nothing changes and
     * the item stays in its layout state.
     */
    UpdateRequest$IHandleUpdateResultListener iHandlerResult = new UpdateRequest$IHandleUpdateResultListener(){

        @Override
        public void onSuccess(int toVersionCode, String url, String des) {
            RelativeLayout menu_new = (RelativeLayout) TransferActivity.this.findViewById(R.id.menu_new);
            menu_new.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFail(String errorParam, String sid) {
        }
    };
    /**
     * Looks up views, so it must run after setContentView. It sets the drawer animation, menu item
     * visibility and listeners, the device name label and the invite button.
     */
    private void initLeftMenu(){

        mDrawerLayout = (DrawerLayout) TransferActivity.this.findViewById(R.id.slide_menu);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 of the DrawerLayout is the main content, which shrinks as the drawer
                // view grows.
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;
                // Example: slideOffset 0 (closed) gives scale 1, so content 1.0, menu 0.6 and
                // alpha 0.6; offset 0.5 gives content 0.9, menu 0.8; offset 1 (open) gives content
                // 0.8, menu 1.0 and alpha 1.0.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                float leftScale = 0.6f + 0.4f * (1 - scale);
                mMenu.setScaleX(leftScale);
                mMenu.setScaleY(leftScale);
                mMenu.setAlpha(0.6f + 0.4f * (1 - scale));
                mContent.setScaleX(rightScale);
                mContent.setScaleY(rightScale);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        RelativeLayout menu_new = (RelativeLayout) TransferActivity.this.findViewById(R.id.menu_new);
        RelativeLayout menu_update = (RelativeLayout) TransferActivity.this.findViewById(R.id.menu_update);
        RelativeLayout menu_help = (RelativeLayout) TransferActivity.this.findViewById(R.id.menu_help);
        RelativeLayout menu_set = (RelativeLayout) TransferActivity.this.findViewById(R.id.menu_set);
        if(android.os.Build.BRAND.contains("mi")){
            menu_set.setVisibility(View.GONE);
        }
        RelativeLayout menu_oldph = (RelativeLayout) TransferActivity.this.findViewById(R.id.menu_oldph);
        RelativeLayout menu_newph = (RelativeLayout) TransferActivity.this.findViewById(R.id.menu_newph);
        RelativeLayout menu_feedback = (RelativeLayout) TransferActivity.this.findViewById(R.id.menu_feedback);
        // These four items are hidden on every device, though they still get listeners; in
        // menuClick the menu_update and menu_set cases do nothing.
        menu_update.setVisibility(View.GONE);
        menu_newph.setVisibility(View.GONE);
        menu_set.setVisibility(View.GONE);
        menu_feedback.setVisibility(View.GONE);
        // Each item gets its own menuClick, which dispatches on the clicked view's id.
        menu_newph.setOnClickListener(new menuClick());
        menu_new.setOnClickListener(new menuClick());
        menu_update.setOnClickListener(new menuClick());
        menu_help.setOnClickListener(new menuClick());
        menu_set.setOnClickListener(new menuClick());
        menu_oldph.setOnClickListener(new menuClick());
        menu_feedback.setOnClickListener(new menuClick());

        TextView deviceName = (TextView) findViewById(R.id.deviceName);
        // Label text falls back to a string resource when Build.MODEL is empty; when
        // Utils.isQIKUPhone is true, Utils.getPhoneName is asked for the name, with the model as
        // its default.
        String phoneName = Build.MODEL;
        if (TextUtils.isEmpty(phoneName)) {
            phoneName = getResources().getString(R.string.device_name_default);
        }
        if (Utils.isQIKUPhone()) {
            phoneName = Utils.getPhoneName(TransferActivity.this,phoneName,true);
        }
        deviceName.setText(phoneName);


        Button btn_invite = (Button) TransferActivity.this.findViewById(R.id.tv_invite);
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inviteInstall();
            }
        });


    }

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction, and holds only the most recently created instance.
     */
    private static TransferActivity mInstance;
    public static TransferActivity getInstance() {
        return mInstance;
    }

    /**
     * True only when Build.MANUFACTURER, lowercased, equals the checked literal and the SDK is
     * below 21; onCreate then leaves the status-bar spacer hidden.
     */
    private boolean isNeedDoovConfig(){
        if(TextUtils.equals("doov", Build.MANUFACTURER.toLowerCase())){
            if(Build.VERSION.SDK_INT < 21){
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transfer);
        // Clears the window background so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        TransferApplication.isStartMainActivity = true;
        // The phone's data loads from the start: the old phone's choose screen (TransferDataActivity) waits for it.
        TransferApplication.getInstance().startLoadAllData();
        // On KitKat and later, outside the isNeedDoovConfig case, nav_top_bar becomes a spacer
        // exactly as tall as the status bar. The transparent status bar set below then sits over
        // this spacer instead of over the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isNeedDoovConfig()) {
            nav_top_bar = (RelativeLayout) findViewById(R.id.nav_top_bar);
            nav_top_bar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = nav_top_bar.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
        }

        // initNav and initLeftMenu look up views, so they follow setContentView.
        initNav();
        initLeftMenu();

        setStatusBarTransparent();
        setDarkStatusIcon(true);

        mOldPhoneLayout = TransferActivity.this.findViewById(R.id.btn_old_phone);
        mOldPhoneLayout.setOnClickListener(TransferActivity.this);

        mNewPhoneLayout = TransferActivity.this.findViewById(R.id.btn_new_phone);
        mNewPhoneLayout.setOnClickListener(TransferActivity.this);

        tv_install = TransferActivity.this.findViewById(R.id.tv_install);
        tv_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goFeichuan();
            }

        });




        // Called only for its side effects; the returned manager is not kept.
        DownLoadManager.getInstance();
        DotStub.getInstance(this).setLogEnable(true);

        // Starts the update check; its result comes back through iHandlerResult.
        UpdateRequest.itDoInternet(iHandlerResult);



        // Requests the banner for this slot id into ad_container; see requestBannerAd.
        requestBannerAd("1167");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets the title, turns the right-hand nav button into a feedback entry and makes the menu
     * button toggle the drawer. nav_btn_skip shares the menu_feedback case in menuClick, so both
     * open FeedBackActivity.
     */
    private void initNav() {

        btn_menu = (RelativeLayout)findViewById(R.id.nav_btn_menu);
        img_menu = (ImageView)findViewById(R.id.nav_img_menu);
        menu_title = (TextView) findViewById(R.id.nav_title_);
        menu_title.setVisibility(View.GONE);
        tv_title = (TextView)findViewById(R.id.nav_title);
        tv_title.setText(R.string.title);
        tv_title.setVisibility(View.VISIBLE);

        TextView tv_right = (TextView) findViewById(R.id.nav_skip_);
        tv_right.setText(R.string.feedback);
        tv_right.setVisibility(View.VISIBLE);
        findViewById(R.id.nav_btn_skip).setVisibility(View.VISIBLE);
        findViewById(R.id.nav_btn_skip).setOnClickListener(new menuClick());
        findViewById(R.id.nav_img_skip_).setVisibility(View.GONE);


        btn_close_tips = (Button) TransferActivity.this.findViewById(R.id.btn_close_tips);
        btn_close_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        img_menu.setBackground(getResources().getDrawable(R.mipmap.ic_transfer_white));
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }
    /**
     * Opened from the drawer's invite button.
     */
    final void inviteInstall() {
        Intent intent = new Intent();
        intent.setClass(TransferActivity.this, ShareInstallActivity.class);
        startActivity(intent);
    }
    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28, and at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15.
     */
    public static int dip2px(Context context, float dipValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)((dipValue * scale) + 0.5f);
    }

    @SuppressLint("SdCardPath")
    final void gotoSearch(boolean isSpec) {
        QdasUtil.clickEventByTag("oldPhone");
        if(Utils.isVpnUsed()){
            Toast.makeText(getApplicationContext(), ""+getString(R.string.is_vpn_used_tips), Toast.LENGTH_LONG).show();
            Log.e("[isVpnUsed]", "[gotoSend]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
        }
        if(!showPermissionDeneyDialog(true)){
            if(this.newHadShow){
                Toast.makeText(getApplicationContext(), ""+getString(R.string.check_location_is_deney), Toast.LENGTH_LONG).show();
            }else{
                this.newHadShow = true;
                showOpenPermissionDialog();
                return;
            }

        }
        sysApHadOpenTips();
        TransferApplication.getInstance().curIsServer = false;
        Intent intent = new Intent();
        intent.setClass(TransferActivity.this, CaptureActivity.class);
        intent.putExtra("isSpec", isSpec);
        startActivity(intent);
    }

    /**
     * From Android O on, warns with a long toast when the system hotspot is enabled or enabling,
     * but never blocks the path, unlike SysApChecked. Any throwable, including one from the status
     * lookup, is only logged.
     */
    private void sysApHadOpenTips(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }
        try {
            WifiManager  mWifim = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Keeps this starting value when reflection fails, and either way it is mapped to a
            // status through WifiUtil.StatusArray.
            int state = 4;
            // getWifiApState is hidden, so it is called by reflection
            try {
                Method method = mWifim.getClass().getMethod("getWifiApState");
                state = (Integer) method.invoke(mWifim);
            } catch (Throwable e) {
            }
            WifiUtil.WifiApStatus status = WifiUtil.StatusArray.get(state);
            if(status == WifiUtil.WifiApStatus.ENABLED || status  == WifiUtil.WifiApStatus.ENABLING){
                Log.e("TransferActivity","[sysApHadOpen][state]"+status);
                Toast.makeText(this,getString(R.string.sys_wifi_ap_is_open_tips), Toast.LENGTH_LONG).show();
            }

        } catch (Throwable e) {
            Log.e("TransferActivity","[sysApHadOpen][Throwable]"+e);
        }

    }
    /**
     * The only button opens the app's detail settings through Utils.getAppDetailSettingIntent.
     * Touching outside does not dismiss the dialog, but back still cancels it, and the cancel
     * listener does nothing.
     */
    private void showOpenPermissionDialog(){
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(getString(R.string.check_contact_deney));
        builder.setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = Utils.getAppDetailSettingIntent(TransferActivity.this);
                startActivity(intent);
            }
        });
        QKAlertDialog diag = builder.create();
        diag.setCanceledOnTouchOutside(false);
        diag.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });
        diag.show();
    }

    /**
     * Returns the app-op mode for op. On API 19 and later it calls the hidden method with this uid
     * and package name. If reflection fails, API 23 and later fall back to
     * AppOpsManagerCompat.noteOp with the permission string, which also records the access, and
     * older versions return -1. Below 19 it also returns -1. Callers only compare against
     * MODE_IGNORED, so -1 counts as allowed.
     */
    public int checkOp(int op ,String permisson) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
            Class localClass = manager.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            try {
                // AppOpsManager.checkOp(int, int, String) is hidden, so it is called by reflection
                Method method = localClass.getDeclaredMethod("checkOp", arrayOfClass);
                Object[] arrayOfObject = new Object[3];
                arrayOfObject[0] = Integer.valueOf(op);
                // Outside an incoming binder call this is the app's own uid.
                arrayOfObject[1] = Binder.getCallingUid();
                arrayOfObject[2] = this.getPackageName();
                Integer resInteger = (Integer) method.invoke(manager, arrayOfObject);
                return resInteger.intValue();
            } catch (Exception e) {
                e.printStackTrace();
                if(Build.VERSION.SDK_INT >= 23){
                    int mode =  AppOpsManagerCompat.noteOp(this,permisson, this.getApplicationInfo().uid,this.getPackageName());
                    return mode;
                }else{
                    return -1;
                }
            }
        } else {
            return -1;
        }
    }
    /**
     * Like sysApHadOpenTips, but it shows a short toast and returns true when the hotspot is
     * enabled or enabling, and gotoCreate stops on true. Before Android O it always returns false.
     */
    private boolean SysApChecked(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return false;
        }
        WifiManager  mWifim = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int state = 4;
        try {
            Method method = mWifim.getClass().getMethod("getWifiApState");
            state = (Integer) method.invoke(mWifim);
        } catch (Throwable e) {
        }
        WifiUtil.WifiApStatus status = WifiUtil.StatusArray.get(state);
        if(status == WifiUtil.WifiApStatus.ENABLED || status  == WifiUtil.WifiApStatus.ENABLING){
            Toast.makeText(this,getString(R.string.sys_wifi_ap_is_open), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
    /**
     * Shows nothing itself: it returns false as soon as any checked op reports MODE_IGNORED, and
     * true otherwise. With isSpec true only the first two ops are checked; with false the other
     * two op and permission pairs are checked too.
     */
    private boolean showPermissionDeneyDialog(boolean isSpec){
        if(checkOp(0, "android:coarse_location")==AppOpsManagerCompat.MODE_IGNORED){
            return false;
        }
        if(checkOp(1, "android:fine_location")==AppOpsManagerCompat.MODE_IGNORED){
            return false;
        }
        if(!isSpec){
            if(checkOp(4, "android:read_contacts")==AppOpsManagerCompat.MODE_IGNORED){
                return false;
            }
            if(checkOp(7, "android:write_call_log")==AppOpsManagerCompat.MODE_IGNORED){
                return false;
            }
        }

        return true;
    }
    /**
     * New-phone path. Checks run in order, and any failing step after the VPN warning returns
     * early. The order is VPN warning, hotspot check, permission check (first denial only), and
     * location providers, which show the GPS dialog. Only then is this side marked as server and
     * CreateGroupActivity opened. Returning from location settings reruns the whole sequence.
     */
    private void gotoCreate() {
        if(Utils.isVpnUsed()){
            Toast.makeText(getApplicationContext(), ""+getString(R.string.is_vpn_used_tips), Toast.LENGTH_LONG).show();
            Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
        }
        if(SysApChecked()){
            return;
        }
        if(!showPermissionDeneyDialog(false)){
            if(this.oldHadShow){
                Toast.makeText(getApplicationContext(), ""+getString(R.string.check_location_is_deney), Toast.LENGTH_LONG).show();
            }else{
                this.oldHadShow = true;
                showOpenPermissionDialog();
                return;
            }

        }
        if (!isOPen()) {
            showGPSOpenDialog();
            return;
        }
        TransferApplication.getInstance().curIsServer = true;
        startToRecvActivity();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GPS_RESULT_CODE:
                gotoCreate();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * True when either the GPS or the network provider is enabled. Any exception, including a
     * missing location service, yields false.
     */
    public boolean isOPen() {
        LocationManager locationManager = null;
        boolean gps = false;
        boolean network = false;
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception e) {
            return false;
        }
        if (gps || network) {
            return true;
        } else {

            return false;
        }
    }
    /**
     * Double-press exit: the first call sets isExit, shows a toast and schedules the reset. A
     * second call while the flag is set stops FeichuanTransferService and finishes the activity.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), getString(R.string.txt_confirm_exit), Toast.LENGTH_SHORT).show();
            // Example: presses at 0 s and 1.5 s exit; a press at 2.5 s finds the flag cleared and
            // counts as a first press again.
            meHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Log.e("TransferActivity", "exit application");
            Intent i = new Intent(this, FeichuanTransferService.class);
            stopService(i);
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final int drawerLockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.START);
            if (mDrawerLayout.isDrawerVisible(GravityCompat.START)
                    && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                exit();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm-before-exit dialog: OK stops FeichuanTransferService and finishes the activity,
     * while Cancel, back or any cancel leave it open.
     */
    private void onShowExitAppDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.exit_app_title));
        builder.setMessage(getString(R.string.exit_app_message));

        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(TransferActivity.this, FeichuanTransferService.class);
                stopService(i);
                finish();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        QKAlertDialog diag = builder.create();
        diag.setCanceledOnTouchOutside(false);
        diag.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });
        diag.show();
    }
    /**
     * Shared click handler for the drawer items and the nav right button, chosen by view id. The
     * menu_oldph and menu_newph items enter the same gotoSearch(false) and gotoCreate paths as the
     * main buttons.
     */
    private class menuClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_new:
                    UpdateRequest.doTriggerUpdate(true);
                    break;
                case R.id.menu_update:
                    break;
                case R.id.menu_help:
                    Intent intent2 = new Intent();
                    intent2.setClass(TransferActivity.this, WebHelpActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.menu_set:
                    break;
                case R.id.nav_btn_skip:
                case R.id.menu_feedback:
                    Intent intent3 = new Intent();
                    intent3.setClass(TransferActivity.this, FeedBackActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.menu_oldph:
                    gotoSearch(false);
                    break;
                case R.id.menu_newph:
                    gotoCreate();
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        mInstance = null;
        System.exit(0);
        super.onDestroy();
    }

    /**
     * Reads the battery state once without keeping a receiver: registering a null receiver for the
     * sticky ACTION_BATTERY_CHANGED returns the last broadcast intent. Charging counts both the
     * charging and full statuses.
     */
    public static BatteryState getCurrentBatteryState(Context context) {
        BatteryState batteryState = new BatteryState();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = context.registerReceiver(null, filter);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean BatteryCharging = false;
        BatteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division happens before widening to float: level 57 of 100 gives 57.0, 150 of
        // 200 gives 75.0, and 1 of 3 gives 33.0.
        float percent = rawlevel * 100 / scale;
        batteryState.isCharging = BatteryCharging;
        batteryState.batteryLevel = percent;
        return batteryState;

    }

    /**
     * Kept so the manual tip dialog is not shown twice while one is already on screen.
     */
    QKAlertDialog mWifiDialog;
    /**
     * The positive button opens the application details settings page for this package; cancel
     * only closes the dialog, and outside touches are ignored.
     */
    private void showXiaomiManualTip(){
        if(mWifiDialog != null && mWifiDialog.isShowing()){
            return;
        }
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(getString(R.string.xiaomi_manual_tip_msg));
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.gotobuy), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                Intent intent = null;
                if (Build.VERSION.SDK_INT > 8) {
                    intent = new Intent(Build.VERSION.SDK_INT >= 9 ? android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            : "com.android.settings.ApplicationPkgName");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                if(intent != null){
                    startActivity(intent);
                }

            }
        });
        mWifiDialog = builder.create();
        mWifiDialog.setCanceledOnTouchOutside(false);
        mWifiDialog.show();
    }
    /**
     * Runs the getprop command and returns the first line of its output. It returns null when the
     * command fails, and also when there is no output, because readLine returns null then.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            Log.e("TransferActivity", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    Log.e("TransferActivity", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_old_phone:
                WifiManager wifi =  (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<WifiConfiguration> wifiConfigurations = wifi.getConfiguredNetworks();
                // All five conditions must hold: brand contains "mi", SDK above 25, at least one
                // configured Wi-Fi network, and the property contains "V10". A failed property
                // read becomes the text "null" through String.valueOf, so it never matches.
                if(android.os.Build.BRAND != null && android.os.Build.BRAND.contains("mi") && Build.VERSION.SDK_INT > 25 &&               wifiConfigurations != null && wifiConfigurations.size() > 0 && String.valueOf(getSystemProperty("ro.miui.ui.version.name")).contains("V10")){
                    showXiaomiManualTip();
                    return;
                }
                gotoSearch(false);
                break;

            case R.id.btn_new_phone:
                gotoCreate();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the location source settings with GPS_RESULT_CODE, so coming back reruns gotoCreate;
     * outside touches do not dismiss it.
     */
    private void showGPSOpenDialog(){
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(getString(R.string.open_gps_for_create));
        builder.setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_RESULT_CODE);
            }
        });
        QKAlertDialog diag = builder.create();
        diag.setCanceledOnTouchOutside(false);
        diag.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });
        diag.show();
    }
    /**
     * Logs the "newPhone" click event and opens CreateGroupActivity; gotoCreate calls it only
     * after every check has passed.
     */
    public void startToRecvActivity() {
        QdasUtil.clickEventByTag("newPhone");

        Intent intent = new Intent();
        intent.setClass(TransferActivity.this, CreateGroupActivity.class);
        startActivity(intent);
    }
    @SuppressWarnings("deprecation")
    final boolean getItInFreezon(String packageName) {
        ArrayList<String> freezerList = null;
        String uriString = "content://com.yulong.android.launcher3.InterfaceProvider";

        String methodName = "getFreezerList";

        try {
            ContentResolver cr = getContentResolver();
            Uri uri = Uri.parse(uriString);
            Bundle bundle = cr.call(uri, methodName, null, null);
            if (bundle != null) {
                freezerList = bundle.getStringArrayList("freezerList");
                if(freezerList != null && freezerList.size() > 0) {
                    for( String p : freezerList) {
                        p = p.toLowerCase();
                        if(TextUtils.equals(p,packageName.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable tb) {
            Log.d("TransferActivity", tb.toString());
        }
        return isInFreezer(packageName);
    }
    /**
     * Returns false at once for a null or empty name. Otherwise it checks a second provider's
     * "freezerList" by exact, case-sensitive match. It also returns true when the package is
     * installed but disabled. A missing package only prints the exception and leaves the provider
     * result.
     */
    public static boolean isInFreezer(String packageName) {
        if(TextUtils.isEmpty(packageName)) return false;
        String uriString = "content://com.dalrira.android.launcher3.InterfaceProvider";
        String methodName = "getFreezerList";

        boolean ret = false;

        try {
            ContentResolver cr = TransferApplication.getInstance().getContentResolver();
            Uri uri = Uri.parse(uriString);
            Bundle bundle = cr.call(uri, methodName, null, null);
            List<String> tempList = null;
            if (bundle != null) {
                tempList = bundle.getStringArrayList("freezerList");
                if(tempList != null && tempList.size() > 0) {
                    int count = tempList.size();
                    for(int i = 0; i < count; ++i) {
                        Log.d("CleanFilesBottomBar", " tempList.get(i) =  " + tempList.get(i));
                        if(packageName.equals(tempList.get(i))) {
                            ret = true;
                            break;
                        }
                    }
                }
            }

        } catch (Throwable tb) {
            Log.d("CleanFilesBottomBar", tb.toString());
        }
        Log.d("CleanFilesBottomBar", " ret = " + ret);
        try {
            ApplicationInfo app = TransferApplication.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
            // A disabled app counts as frozen even when no list contains it.
            if(!app.enabled){
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Install-link handler. If the package is installed, its splash activity starts in a new task
     * and failures are only logged. Otherwise DotStub's task for the package decides what happens.
     * A finished download with bytes and an existing file is installed. A finished download whose
     * path is empty or whose file is gone brings the download dialog back. An unfinished task
     * opens ReceiveSoftActivity. No task also brings the download dialog, and no DataBuilder does
     * nothing.
     */
    final void goFeichuan() {
        if(isInstalledFeichuanApk()){
            try{
                Intent intent = new Intent();
                ComponentName cmp= new ComponentName("com.qihoo360.feichuan","com.qihoo360.feichuan.activity.SplashActivity");
                intent.setComponent(cmp);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }catch(Throwable e){
                Log.e("[goFeichuan]", "[Throwable]" + e);
            }
            return;
        }else{
            DotStub instance = DotStub.getInstance(getApplicationContext());
            DotStub.DataBuilder builder = instance.getDataBuilder();
            if (builder == null) {
                return;
            }

            DotStub.DataBuilder.DataInfo dataInfo = builder.executeTaskByPkgName("com.qihoo360.feichuan");
            if (dataInfo != null) {
                if(dataInfo.status == DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE && dataInfo.progressSize > 0){
                    String downPath = dataInfo.downPath;
                    if(TextUtils.isEmpty(downPath)){
                        showDownloadApkConfirmDialog();
                    }else{
                        File file = new File(downPath);
                        if(!file.exists()){
                            showDownloadApkConfirmDialog();
                        }else{
                            installAppByNomal(downPath,"com.qihoo360.feichuan");
                        }
                    }
                }else {
                    Intent intent2 = new Intent();
                    intent2.setClass(TransferActivity.this, ReceiveSoftActivity.class);
                    startActivity(intent2);

                }
                return;
            }
            showDownloadApkConfirmDialog();
        }

    }
    /**
     * True exactly when the package manager finds the package; NameNotFoundException means not
     * installed.
     */
    private boolean isInstalledFeichuanApk(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.qihoo360.feichuan", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Empty paths return silently and missing files show a toast. When Utils reports install
     * support, an automatic InstallTask is queued and the package is marked in installWaitTasks.
     * Otherwise the auto-install preference is set and the system installer is launched directly,
     * and the package is recorded in installAppMap.
     */
    private void installAppByNomal(String filePath,String pkgName){
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this,getString(R.string.check_app_file),Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isSupportInstall = new Utils().isSupportInstall();
        if (isSupportInstall) {
            InstallTask item = new InstallTask();
            item.filePath = filePath;
            item.pkgName = pkgName;
            item.type = "0";
            item.channel = 0;
            item.isAuto = true;
            InstallTaskManager.getInstance().addInstallTask(item);
            TransferApplication.getInstance().installWaitTasks.put(item.pkgName, 1);
            return;
        }

        SharedPreferences sp = TransferApplication.getInstance().getSharedPreferences("autoinstll", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(TransferApplication.getInstance().IS_AUTO_INSTALL, true);
        // commit writes synchronously, so the flag is stored before the installer starts.
        edit.commit();

        installApp(filePath);
        TransferApplication.getInstance().installAppMap.put(pkgName, "0");

    }
    private void installApp(String filePath) {
        try {
            File file = new File(filePath);
            if(!file.exists()){
                Toast.makeText(getApplicationContext(), getString(R.string.feichuan_not_found_file), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, file URIs passed to other apps throw, so a content URI from
                // this package's ".fileprovider" authority is used, with read and write grants.
                uri = FileProvider.getUriForFile(TransferApplication.getInstance(), TransferApplication.getInstance().getPackageName() + ".fileprovider", file);
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                uri = Uri.fromFile(file);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            // Started from the application context, which is why both branches add
            // FLAG_ACTIVITY_NEW_TASK; any failure is only logged.
            TransferApplication.getInstance().startActivity(i);
        } catch (Throwable e) {
            Log.e("TransferActivity", "[Throwable][app install 失败]" + e.getLocalizedMessage());
        }
    }
    /**
     * The positive button queues a download task for the URL and records the package in
     * installWaitTasks under INSTALL_RECV_FILE_CHANNEL. The negative button opens
     * ReceiveSoftActivity with two string resource ids as extras. Touching outside dismisses the
     * dialog with no action.
     */
    private void showDownloadApkConfirmDialog(){
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.update_dialog_title));
        builder.setMessage(getString(R.string.download_feichuan_aink_tip));
        builder.setPositiveButton(R.string.download_conf, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                InstallTask task = new InstallTask();
                task.downloadUrl = feichu_url;
                task.channel = 0;
                task.pkgName = TransferApplication.getInstance().FEICHUAN_PKG_NAME;
                TransferApplication.getInstance().installWaitTasks.put(TransferApplication.getInstance().FEICHUAN_PKG_NAME, TransferApplication.getInstance().INSTALL_RECV_FILE_CHANNEL);
                InstallTaskManager.getInstance().addInstallTask(task);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(TransferActivity.this, ReceiveSoftActivity.class);
                intent.putExtra("REQUEST_ID", R.string.download_request);
                intent.putExtra("REQUEST_NAME_ID", R.string.download_feichua_aik_tip);
                startActivity(intent);
            }
        });
        QKAlertDialog diag = builder.create();
        diag.setCanceledOnTouchOutside(true);
        diag.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });
        diag.show();
    }

    private LinearLayout mAdContainer = null;
    private final String TAG_AD="TAG_AD";
    /**
     * Taken from TransferApplication on the first request and reused afterwards; it stays null if
     * the application has none.
     */
    ReaperApi mReaperApi = null;
    /**
     * Does nothing but log when no ReaperApi is available. Otherwise it clears the container and
     * builds a banner policy that binds the container and listener to the slot's AdRequester. Only
     * then does it fire the first request, so callbacks always find the container set.
     */
    private void requestBannerAd(String adSlotId) {

        mAdContainer = (LinearLayout) findViewById(R.id.ad_container);
        if (mReaperApi == null) {
            mReaperApi = TransferApplication.getInstance().getReaperApi();
        }
        if(mReaperApi == null){
            Log.e(TAG_AD,"reaperApi is null");
            return;
        }

        Log.e(TAG_AD,"mAdContainer = " + mAdContainer);
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        AdRequester adRequester = mReaperApi.getAdRequester(adSlotId, false);
        adRequester.setAdRequestPolicy(new BannerPolicy$Builder()
                .setAdContainer(mAdContainer)
                .setListener(new BannerPolicy$BannerAdListener() {
                    @Override
                    public void onAdReady(int i) {
                        Log.e(TAG_AD,"[onAdReady]i="+i);
                    }

                    @Override
                    public void onAdPresent() {
                        Log.e(TAG_AD,"[onAdPresent]");
                    }

                    @Override
                    public void onAdClick() {
                        Log.e(TAG_AD,"[onAdClick]");
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.e(TAG_AD,"[onAdDismissed]");
                        TextView tv_banner_tag = (TextView)findViewById(R.id.tv_banner_tag);
                        tv_banner_tag.setText("广告");
                        // After a dismissal the tag text is reset, the container and its about and
                        // close icons are cleared, and a new ad is requested at once, so the slot
                        // refills itself.
                        mAdContainer.removeAllViews();
                        ImageView banner_about = (ImageView) findViewById(R.id.banner_about);
                        banner_about.setVisibility(View.GONE);
                        ImageView banner_close = (ImageView) findViewById(R.id.banner_close);
                        banner_close.setVisibility(View.GONE);
                        adRequester.requestAd();
                    }

                    @Override
                    public void onAdFailed(int i) {
                        Log.e(TAG_AD,"[onAdFailed]i="+i);
                        // A failure clears the container and hides the icons but does not request
                        // again.
                        mAdContainer.removeAllViews();
                        ImageView banner_about = (ImageView) findViewById(R.id.banner_about);
                        banner_about.setVisibility(View.GONE);
                        ImageView banner_close = (ImageView) findViewById(R.id.banner_close);
                        banner_close.setVisibility(View.GONE);
                    }
                }).build());
        adRequester.requestAd();

    }
}
