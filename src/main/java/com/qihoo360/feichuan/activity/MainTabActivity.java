/*
 * Runs the main screen of a file-transfer app. Five tab pages (apps, images, video, music, files)
 * sit in a ViewPager, with controls to create, join or scan into a group, and a bottom bar that
 * appears once peers are connected or files are selected. DataTransferCenter and DataCenter call
 * back into the activity on connects, disconnects, progress and selection-count changes; most of
 * these callbacks re-run checkShowWhat, which rebuilds visibility from shared singleton state such
 * as UserCenter.userList and DataCenter.currentSelectedFileCount. Progress callbacks post delayed
 * messages to mHander, which show completion toasts and zero the per-peer counters. The activity
 * also reacts to an update-check JSON reply and installs a downloaded package once DownloadManager
 * reports it complete and its MD5 matches. Callbacks registered in onCreate are removed in
 * onDestroy.
 */
package com.qihoo360.feichuan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.fragment.AppFragment;
import com.qihoo360.feichuan.activity.fragment.FileFragment;
import com.qihoo360.feichuan.activity.fragment.ImageFragment2;
import com.qihoo360.feichuan.activity.fragment.MusicFragment;
import com.qihoo360.feichuan.activity.fragment.ShareContentItemClicked;
import com.qihoo360.feichuan.activity.fragment.VideoFragment;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.fab.FloatMenu;
import com.qihoo360.feichuan.fab.FloatMenuItem;
import com.qihoo360.feichuan.fab.MenuAdapter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.services.FeichuanTransferService;
import com.qihoo360.feichuan.ui.engine.SystemBarTintManager;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.feichuan.update.UpdateRequest;
import com.qihoo360.feichuan.update.UpdateRequest$IHandleUpdateResultListener;
import com.qihoo360.feichuan.update.UpdateSelfActivity;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.feichuan.util.ViewUtil;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.qiku.android.tab.tabanimation.ScrollTabPageIndicator;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity is its own listener for the transfer engine's connection, progress and
 * selection-count events. As an OnClickListener it handles only the send button; every other
 * control gets an anonymous listener in onCreate.
 */
public class MainTabActivity extends FragmentActivity implements OnClickListener, ShareContentItemClicked, DataCenter.DataCenterFileCountCallBack, DataTransferCenter.DataTransferCallBack, DataTransferCenter.SendOrRecvFileProgressCallback {
    private static final String TAG = "MainTabActivity";
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    /**
     * Message codes for mHander. MSG_EXIT_DELAYED clears the double-back-press flag. The two SHOW
     * codes carry a finished peer's UserTotalProgress in msg.obj to showSuccessView, sending and
     * receiving respectively.
     */
    private static final int MSG_EXIT_DELAYED = 1001;
    private static final int MSG_SHOW_SEND_PROGRESS = 1002;
    private static final int MSG_SHOW_DOWN_PROGRESS = 1003;
    /**
     * Tab titles, in the same order as the fragments TestAdapter.getItem creates for positions 0
     * to 4; the list's size is also the adapter's page count, so a title and a fragment must be
     * added together.
     */
    List<String> mTabList = new ArrayList<String>();
    /**
     * Assigned only when TestAdapter builds the page at position 4, so it stays null until the
     * pager creates that page; mSelectShareFilesRunable waits for it to be non-null.
     */
    FileFragment fileFragment;
    /**
     * Created during field initialisation, so it is bound to the main thread's looper and its
     * Runnables can touch views.
     */
    Handler mHander = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT_DELAYED: {
                    // Two seconds after the first back press this re-arms exit(), so a later
                    // single press shows the toast again instead of quitting.
                    isExit = false;
                }
                break;
                case MSG_SHOW_SEND_PROGRESS: {
                    // The instanceof test alone already rejects null; a message without a progress
                    // object is ignored.
                    if (msg.obj != null && msg.obj instanceof UserTotalProgress) {
                        UserTotalProgress progress = (UserTotalProgress) msg.obj;
                        showSuccessView(true, progress);
                    }
                }
                break;
                case MSG_SHOW_DOWN_PROGRESS: {
                    if (msg.obj != null && msg.obj instanceof UserTotalProgress) {
                        UserTotalProgress progress = (UserTotalProgress) msg.obj;
                        showSuccessView(false, progress);
                    }
                }
                break;
            }
            // dispatchMessage is overridden rather than handleMessage, so super must still run: it
            // executes posted Runnables such as mClearImageRunnable and mSelectShareFilesRunable,
            // whose messages have what == 0 and fall through the switch above.
            super.dispatchMessage(msg);
        }
    };
    private ViewPager viewPager;
    private Button senddbutton = null;
    private RelativeLayout sendtoolbar = null;
    private RelativeLayout groupMemberList = null;
    private ImageView historyButton = null;
    private RelativeLayout menuButton = null;
    private ImageView userImage = null;
    private TextView selectedbutton = null;
    private Button websharebutton = null;
    private ImageView main_receivedbutton = null;
    private Button main_scan_qt = null;
    private ImageView choose_bar = null;
    private RelativeLayout connect_group_bar = null;
    private ImageView redPoint = null;
    private QKAlertDialog alertDialog;
    private Button breakConnectButton = null;
    private ProgressBar totalProgressBar;
    private GridView connectUserGridView;
    private ConnectUserGridViewAdapter connectUserGridViewAdapter;
    private WifiManager mWifiManager;
    private QKAlertDialog continueDialog;
    private LayoutInflater inflate;
    private boolean onceOpenWifi = false;
    private ScrollTabPageIndicator mScrollTabPageIndicator;
    private Vibrator mVibrator;
    private AnimationDrawable historyAnimationDrawable;
    private boolean hasLanchIcon = false;
    private boolean hasOnce = false;
    int screenWidth = 0;
    /**
     * Clears the flying ImageView copies that onItemClicked and onSendFileClicked add to
     * mContainer. Nothing happens until the child count exceeds size (5). Once it does, every
     * ImageView child of mContainer is removed, whoever added it. Example: 4 children plus 2
     * copies gives 6 > 5, so all ImageView children go.
     */
    Runnable mClearImageRunnable = new Runnable() {
        @Override
        public void run() {
            int childCount = mContainer.getChildCount();
            if (childCount > size) {
                // Walking from the last index down keeps the indices not yet visited valid while
                // views are removed.
                for (int i = childCount - 1; i >= 0; i--) {
                    View childAt = mContainer.getChildAt(i);
                    if (childAt != null && (childAt instanceof ImageView)) {
                        mContainer.removeView(childAt);
                        childAt.destroyDrawingCache();
                    }
                }
            }
        }

    };
    /**
     * The overlay layout that receives the animated copies. The copies use
     * RelativeLayout.LayoutParams, so their margins and ALIGN_PARENT_BOTTOM only take effect when
     * list_layout is a RelativeLayout.
     */
    ViewGroup mContainer;
    /**
     * The first item-click animation aims at a point computed from mContainer. Every later one
     * aims at selectedbutton. The flag clears after the first use and is never set again.
     */
    private boolean firstItemClickAnim = true;
    /**
     * Threshold for mClearImageRunnable: more than this many children in mContainer triggers the
     * cleanup.
     */
    private int size = 5;
    /**
     * Opens the file tab at the folder of the first shared path and passes all shared paths to
     * FileFragment. It re-posts itself every 200 ms until fileFragment exists and reports
     * pageLoadEnd. It stops without retrying when the shared list is empty or the first path no
     * longer exists on disk.
     */
    Runnable mSelectShareFilesRunable = new Runnable() {
        @Override
        public void run() {
            if (DataCenter.getInstance().getFromShareFiles().size() <= 0) {
                return;
            }
            if (fileFragment != null) {
                if (fileFragment.pageLoadEnd) {
                    File shareFile = null;
                    List<String> paths = DataCenter.getInstance().getFromShareFiles();
                    if (paths.size() > 0) {
                        String pathString = paths.get(0);
                        shareFile = new File(pathString);
                    }
                    if (shareFile != null && shareFile.exists()) {
                        fileFragment.goFolderWithPath(shareFile.getParent(), DataCenter.getInstance().getFromShareFiles());
                    }
                } else {
                    mHander.postDelayed(this, 200);
                }
            } else {
                mHander.postDelayed(this, 200);
            }
        }
    };
    /**
     * Rebuilt by showFloatMenu each time the menu opens; the FloatImageButtonAdapter listeners use
     * it to hide the menu.
     */
    FloatMenu mFloatMenu;
    /**
     * Registered in onCreate. It is unregistered and nulled either after the install prompt
     * (installSelf) or in onDestroy; null therefore means it is no longer registered, which keeps
     * unregisterReceiver from being called twice.
     */
    MainTabActivity.DownLoadCompleteReceiver completeReceiver;
    /**
     * Lets checkShowWhat keep choose_bar hidden while the activity is paused, even when no peer is
     * connected.
     */
    private boolean isOnPause = false;
    /**
     * Makes onSendProgress start the history animation only once per transfer; showSuccessView and
     * startToDisconnect clear it when they stop the animation.
     */
    private boolean sendAnimFlag = false;
    /**
     * Extra key under which the scan screen returns the decoded text; onActivityResult reads it.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Request code for CaptureActivity. It differs from both GPS request codes, so
     * onActivityResult can tell the results apart.
     */
    private static final int REQUEST_CODE_SCAN = 0x0003;
    /**
     * Double-back-press state: true for two seconds after a back press while no peer is connected.
     */
    boolean isExit = false;
    /**
     * Handles the update-check reply. Processing goes on only while each required key is present
     * (update, apkUrl, versionCode, versionName, appSize, updateLog, silenceUpdate, apkIconUrl);
     * the first missing one is logged and stops it. Keys read with getString but never tested with
     * has, such as updateLogEng, updateLogTW and md5, throw JSONException when absent, and the
     * outer catch logs it.
     */
    UpdateRequest$IHandleUpdateResultListener iHandlerResult = new UpdateRequest$IHandleUpdateResultListener() {

        @Override
        public void onResult(String method, String value) {
            try {
                Log.e(TAG, value);
                JSONObject json = new JSONObject(value);
                // A reply with two or fewer top-level keys is dropped before any field is read.
                if (json.length() <= 2) {
                    return;
                }
                if (json.has("update")) {
                    boolean update = json.getBoolean("update");
                    // If this file exists on the device, an update=false reply does not stop
                    // processing, and the remaining fields are still read and compared.
                    File file2 = new File("/data/data/com.qihoo360.feichuan/files/updateTest.xml");
                    if (file2.exists()) {
                        Log.i(TAG, "file=" + file2.getAbsolutePath());
                    } else if (!update) {
                        DataCenter.getInstance().hasNewVersion = false;
                        Log.i(TAG, "[json][update][false]");
                        return;
                    }
                    if (json.has("apkUrl")) {
                        String myAppdownurl = json.getString("apkUrl");
                        if (json.has("versionCode")) {
                            int versionCodeInt = json.getInt("versionCode");
                            if (json.has("versionName")) {
                                String versionName = json.getString("versionName");
                                if (json.has("appSize")) {
                                    long fileSize = json.getLong("appSize");
                                    if (json.has("updateLog")) {
                                        String updateLog = json.getString("updateLog");
                                        String updateLog2 = json.getString("updateLogEng");
                                        String updateLog3 = json.getString("updateLogTW");
                                        if (json.has("silenceUpdate")) {
                                            boolean taskFlashUpdata = json.getBoolean("silenceUpdate");
                                            String apkName = "";
                                            if (json.has("appName")) {
                                                apkName = json.getString("appName");
                                            } else {
                                                Log.e(TAG, "[json][Not Have][apkName]");
                                            }
                                            if (json.has("apkIconUrl")) {
                                                String apkIconUrl = json.getString("apkIconUrl");
                                                int myVersioncode = Utils.getAppVersionInfor(MainTabActivity.this).versionCode;
                                                Log.i(TAG, "[MyVersionCode]" + myVersioncode);
                                                String md5Apk = json.getString("md5");
                                                // Versions are compared by versionCode only. With
                                                // silenceUpdate false and an installed code below
                                                // the server's (for example 40 against 41),
                                                // UpdateSelfActivity is started with every field as
                                                // an extra. Equal or higher installed codes do
                                                // nothing.
                                                if (taskFlashUpdata && myVersioncode < versionCodeInt) {
                                                    SoftItem mUpdateSoft = new SoftItem();
                                                    mUpdateSoft.appdownurl = myAppdownurl;
                                                    mUpdateSoft.versionCode = String.valueOf(versionCodeInt);
                                                    mUpdateSoft.versionName = versionName;
                                                    mUpdateSoft.appMd5 = md5Apk;
                                                    mUpdateSoft.fileSize = fileSize;
                                                    mUpdateSoft.pkgname = TransferApplication.getInstance().getPackageName();
                                                    mUpdateSoft.title = apkName;
                                                    mUpdateSoft.flashIconUrl = apkIconUrl;
                                                    if (TextUtils.isEmpty(mUpdateSoft.title)) {
                                                        mUpdateSoft.title = getString(R.string.app_name);
                                                    }
                                                    return;
                                                } else if (myVersioncode < versionCodeInt) {
                                                    // Records that a newer version exists in DataCenter
                                                    // before the update screen opens, so other screens
                                                    // can read it.
                                                    DataCenter.getInstance().hasNewVersion = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(MainTabActivity.this, UpdateSelfActivity.class);
                                                    intent.putExtra("versionCode", String.valueOf(versionCodeInt));
                                                    intent.putExtra("versionName", versionName);
                                                    intent.putExtra("fileSize", fileSize);
                                                    intent.putExtra("updateLog", updateLog);
                                                    intent.putExtra("updateLogEng", updateLog2);
                                                    intent.putExtra("updateLogTW", updateLog3);
                                                    intent.putExtra("downUrl", myAppdownurl);
                                                    intent.putExtra("appMd5", md5Apk);
                                                    intent.putExtra("appName", apkName);
                                                    intent.putExtra("apkIconUrl", apkIconUrl);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Log.e(TAG, "[json][Not Have][apkIconUrl]");
                                            }
                                        } else {
                                            Log.e(TAG, "[json][Not Have][silenceUpdate]");
                                        }
                                    } else {
                                        Log.e(TAG, "[json][Not Have][updateLog]");

                                    }
                                } else {
                                    Log.e(TAG, "[json][Not Have][appSize]");

                                }
                            } else {
                                Log.e(TAG, "[json][Not Have][versionName]");

                            }
                        } else {
                            Log.e(TAG, "[json][Not Have][versionCode]");

                        }
                    } else {
                        Log.e(TAG, "[json][Not Have][apkUrl]");

                    }
                } else {
                    Log.e(TAG, "[json][Not Have][update]");

                }
            } catch (Exception e) {
                Log.e(TAG, "[Result][Exception]" + e);
            }
        }
    };

    /**
     * Launcher broadcast action that addShortcut sends to ask the home screen to add an icon.
     */
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Builds the tab pager and wires each toolbar button. It then registers the transfer
     * callbacks, saves the current Wi-Fi state, asks for update info and registers the
     * download-complete receiver. Every registration made here has a matching removal in onDestroy
     * or installSelf.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_tab);

        // setStatusBarTransparent replaces all system-UI flags, so it must run before
        // setDarkStatusIcon, which only adds the light-status-bar bit to whatever flags are
        // already set.
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        // Title order here must match TestAdapter.getItem: apps, images, video, music, files.
        mTabList.add(getString(R.string.apptab));
        mTabList.add(getString(R.string.imagetab));
        mTabList.add(getString(R.string.videotab));
        mTabList.add(getString(R.string.music));
        mTabList.add(getString(R.string.file));
        // Reset to 0 at start-up; the history button and the first send or receive set it to 1
        // before opening ReceivedActivity.
        FastTransferApplication.getInstance().setShowWhichRecvPage(0);
        // The apps tab waits for DataCenter's app load; the other tabs load their own lists.
        DataCenter.getInstance().reloadAllData(1);

        viewPager = (ViewPager) findViewById(R.id.pager);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        sendtoolbar = (RelativeLayout) findViewById(R.id.sendtoolbar);
        mContainer = (ViewGroup) findViewById(R.id.list_layout);
        connectUserGridView = (GridView) findViewById(R.id.connectuserview);
        // The activity is passed twice: once as the launcher for ShowGroupActivity and once as the
        // Context used to inflate grid cells.
        connectUserGridViewAdapter = new ConnectUserGridViewAdapter(this, this);
        connectUserGridView.setAdapter(connectUserGridViewAdapter);

        totalProgressBar = (ProgressBar) findViewById(R.id.totalProgressBar);
        totalProgressBar.setVisibility(View.GONE);
        groupMemberList = (RelativeLayout) findViewById(R.id.main_grouplist);
        choose_bar = (ImageView) findViewById(R.id.choose_bar_icon);
        connect_group_bar = (RelativeLayout) findViewById(R.id.main_group_bar);
        // This bar is shown only while peers are connected; tapping it only shows a toast.
        connect_group_bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), getString(R.string.transfer_running), Toast.LENGTH_SHORT).show();
            }
        });

        historyButton = (ImageView) findViewById(R.id.primectt);
        historyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping history while the red point is showing clears it and sets the received
                // page selector to 1 before opening ReceivedActivity; otherwise the selector keeps
                // its current value.
                if (DataCenter.getInstance().showRedPoint) {
                    DataCenter.getInstance().showRedPoint = false;
                    redPoint.setVisibility(View.GONE);
                    FastTransferApplication.getInstance().setShowWhichRecvPage(1);
                }
                startActivity(new Intent(getApplicationContext(), ReceivedActivity.class));
            }
        });

        // The cast needs R.drawable.processbar to be an animation list. The animation runs during
        // transfers and is reset to frame 0 and stopped when a transfer finishes or the group
        // disconnects.
        historyButton.setImageResource(R.drawable.processbar);
        historyAnimationDrawable = (AnimationDrawable) historyButton.getDrawable();

        menuButton = (RelativeLayout) findViewById(R.id.btn_user_menu);
        userImage = (ImageView) findViewById(R.id.user_image);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatMenu();
            }
        });

        selectedbutton = (TextView) findViewById(R.id.selected_btn);
        selectedbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setClass(MainTabActivity.this, ChoosenFileActivity.class);
                startActivity(sendIntent);
            }
        });

        websharebutton = (Button) findViewById(R.id.websharebtm);
        websharebutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearchGroupBySH();
            }
        });

        main_receivedbutton = (ImageView) findViewById(R.id.main_recivedbtm);
        main_receivedbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group actions are refused while a VPN is active; only a toast is shown.
                if (Utils.isVpnUsed()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.vpnused), Toast.LENGTH_SHORT).show();
                    Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
                    return;
                }
                // Two ways to start receiving. Under isForeingRomAbout the request type decides:
                // -1 means it is not known yet, so the user is told to wait; 0 opens
                // CreateGroupActivity; any other value opens JionGroupActivity. Otherwise the
                // QR-scan path runs, with its location check on Android 6 and later.
                if (DataCenter.getInstance().isForeingRomAbout()) {
                    Log.i(TAG, ">>>create group>isForeingRomAbout=Y");
                    int type = DataCenter.getInstance().getRequestWifiDirectType();
                    if (type == -1) {
                        Toast.makeText(getApplicationContext(), R.string.getting_net_request_status, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The accumulated transfer time is reset before a new group is started.
                    DataCenter.getInstance().totalTime = 0;
                    Intent sendIntent = new Intent();
                    if (type == 0) {//支持直接创群
                        sendIntent.setClass(MainTabActivity.this, CreateGroupActivity.class);
                    } else {
                        sendIntent.setClass(MainTabActivity.this, JionGroupActivity.class);
                    }
                    startActivity(sendIntent);
                } else {
                    Log.i(TAG, ">>>create group>isForeingRomAbout=N");
                    goSearchGroupByQR();
                }

            }
        });


        main_scan_qt = (Button) findViewById(R.id.main_scan_qt);
        main_scan_qt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isVpnUsed()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.vpnused), Toast.LENGTH_SHORT).show();
                    Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
                    return;
                }
                decodeQRcode();
            }
        });

        breakConnectButton = (Button) findViewById(R.id.breakconnectbtn);
        breakConnectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBreakDialog();
            }
        });

        redPoint = (ImageView) findViewById(R.id.red_point);
        mScrollTabPageIndicator = (ScrollTabPageIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new TestAdapter(getSupportFragmentManager()));
        mScrollTabPageIndicator.setViewPager(viewPager);
        mScrollTabPageIndicator.setTextSize(14);
        // A limit of 5 with five pages keeps every fragment alive once created, so fileFragment
        // and the other lists are not destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(5);


        senddbutton = (Button) findViewById(R.id.sendbtn);
        senddbutton.setOnClickListener(this);

        // Each of these three registrations is undone in onDestroy; the file-count callback is
        // cleared there only if it still points at this activity.
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        DataCenter.getInstance().setDataCenterFileCountCallBack(this);
        DataTransferCenter.getInstance().addSendOrRecvFileProgressCallback(this);

        // Defaults to true, so onResume opens the guide until something stores false under this
        // key or clears DataCenter.showGuide.
        SharedPreferences preferences = getSharedPreferences("showAppGuide.xml", Context.MODE_PRIVATE);
        DataCenter.getInstance().showGuide = preferences.getBoolean("show", true);
        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Saves the Wi-Fi state before any access-point changes, so disConnectAll can put it back
        // with restoreWifiState.
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).saveWifiState();

        // The reply arrives in iHandlerResult.
        UpdateRequest.itDoInternet(iHandlerResult);
        completeReceiver = new MainTabActivity.DownLoadCompleteReceiver();
        // Listens for every completed DownloadManager download; the receiver itself filters by
        // DataCenter.downSelfId.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The choose bar opens the same floating menu as the user-icon button.
        choose_bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatMenu();
            }
        });

    }

    /**
     * Reacts to finished downloads. It locates the package in the app's external Downloads
     * directory, first under a fixed name and then under a name built from app_name, and builds an
     * installer URI. For the download id stored in DataCenter.downSelfId, and only when the MD5
     * check passes, it starts the package installer and unregisters itself.
     */
    class DownLoadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Returns -1 when the broadcast carries no id, so such a broadcast cannot match a
                // stored id unless that id is -1 too.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Uri uri = dm.getUriForDownloadedFile(downloadId);

                File fileUri = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/360feichuan.apk");
                if (!fileUri.exists()) {

                    fileUri = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + getString(R.string.app_name) + ".apk");
                }
                // From Android 7 a file:// address handed to the installer is refused; it gets the app's FileProvider address.
                uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fileUri)
                        : Uri.parse("file://" + fileUri.getAbsolutePath());
                String md5 = DataCenter.getInstance().downSelfMd5;
                // The package is offered for install only when its MD5 is the one the update server gave, if it gave one.
                if (downloadId == DataCenter.getInstance().downSelfId
                        && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Util.md5(fileUri)))) {
                    try {
                        // NEW_TASK is needed because the install screen is started from a
                        // BroadcastReceiver's context. The read-grant flag lets the installer open
                        // the content URI produced by FileProvider.
                        Intent promptInstall = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        promptInstall.setDataAndType(uri,
                                "application/vnd.android.package-archive");
                        context.startActivity(promptInstall);
                        // Unregistering right after prompting means a second completion broadcast
                        // is not handled, and the nulled field keeps onDestroy from unregistering
                        // again, which would throw.
                        installSelf();
                    } catch (Exception e) {
                        Log.e(TAG, "安装更新失败");
                    }
                }
            }
        }

    }

    /**
     * Detaches the download receiver after the install prompt and nulls the field so the other
     * unregister calls skip it.
     */
    private void installSelf() {
        unregisterReceiver(completeReceiver);
        completeReceiver = null;
    }

    /**
     * On Android 6 and later, sets or clears only the light-status-bar flag, which gives dark or
     * light status icons, and keeps every other visibility flag. Older versions are left
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDarkStatusIcon(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // android6.0以后可以对status bar进行编辑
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

    /**
     * Control transparent operation
     */
    private void setStatusBarTransparent() {
        // From Lollipop on, content is laid out behind the status bar and the bar gets the
        // translucent colour directly. On older versions the translucent window flags are set and
        // SystemBarTintManager paints both the status and navigation bars instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.translucent));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintResource(R.color.translucent);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintResource(R.color.translucent);
        }
    }

    /**
     * Runs its body only on the first gain of focus (guarded by onceOpenWifi). It asks for scan
     * results and records whether the hidden isDualBandSupported method reports 5 GHz support,
     * which it reads through reflection. It then turns Wi-Fi on. If the reflection call fails,
     * support5g keeps its earlier value; failures to enable Wi-Fi are printed and ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !onceOpenWifi) {
            onceOpenWifi = true;
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            /*
             * 保证打开首页状况下做一次扫描
             */
            mWifiManager.getScanResults();

            //检测 支不支持5G wifi
            Method isDualBandSupported;
            try {
                isDualBandSupported = Class.forName("android.net.wifi.WifiManager").getMethod("isDualBandSupported");
                Object dualBand = isDualBandSupported.invoke(mWifiManager);
                DataCenter.getInstance().support5g = (Boolean) dualBand;
            } catch (Exception e) {
                Log.e(TAG, "检测支持5Gwifi失败：" + e.getLocalizedMessage());
            }
            try {
                mWifiManager.setWifiEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        QdasUtil.onResume(this);
        isOnPause = false;
        if (DataCenter.getInstance().getFromShareFiles().size() > 0) {
            viewPager.setCurrentItem(4, true);
            mHander.post(mSelectShareFilesRunable);
        }
        checkShowWhat();
        setMenuUserIcon();
        if (DataCenter.getInstance().showGuide) {
            startGuidePage();
        }

        // The shortcut prompt is checked once per activity instance. A counter in preferences
        // limits it to three showings: counts 0 and 1 show the confirm dialog, and count 2 creates
        // the shortcut at once and only informs the user. The counter is incremented right after
        // the dialog opens; accepting writes 3, which ends further prompts.
        if (!hasOnce) {
            int showTimes = readSharedShortCut();
            hasOnce = true;
            if (hasLanchIcon) {
                removeShortcut(getString(R.string.app_name));
            } else {
                if (!hasShortcut(getString(R.string.app_name)) && showTimes < 3) {
                    if (showTimes == 2) {
                        showNoConfrimCreateShortcutDialog();
                    } else {
                        showCreateShortcutDialog();
                    }
                    writeSharedShortCut(readSharedShortCut() + 1);
                }
            }
        }

    }

    /**
     * Number of times the shortcut prompt has run; 0 when never stored.
     */
    public int readSharedShortCut() {
        SharedPreferences preferences = getSharedPreferences("show_shortcut_dialog.xml", Context.MODE_PRIVATE);
        return preferences.getInt("shortcut", 0);
    }

    /**
     * commit() writes synchronously, so readSharedShortCut sees the new value immediately.
     */
    public void writeSharedShortCut(int times) {
        SharedPreferences preferences = getSharedPreferences("show_shortcut_dialog.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("shortcut", times);
        editor.commit();
    }

    /**
     * The dialog goes into continueDialog, so startToDisconnect can dismiss it if the group drops
     * while it is open.
     */
    private void showCreateShortcutDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(MainTabActivity.this);
        builder.setTitle(getString(R.string.prompt), Gravity.CENTER);
        builder.setMessage(String.format(getString(R.string.dialog_msg_preshow_shortcut)));
        builder.setNegativeButton(getString(R.string.cancle_btn), null);
        builder.setPositiveButton(getString(R.string.command_create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addShortcut(getString(R.string.app_name));
                writeSharedShortCut(3);
            }
        });
        continueDialog = builder.create();
        continueDialog.show();
    }

    /**
     * Creates the shortcut before asking anything; the dialog only informs, and its button stores
     * 3 so no further prompt appears.
     */
    private void showNoConfrimCreateShortcutDialog() {
        addShortcut(getString(R.string.app_name));
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(MainTabActivity.this);
        builder.setTitle(getString(R.string.prompt), Gravity.CENTER);
        builder.setMessage(String.format(getString(R.string.dialog_msg_shortcut)));
        builder.setPositiveButton(getString(R.string.get_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                writeSharedShortCut(3);
            }
        });
        continueDialog = builder.create();
        continueDialog.show();
    }

    private void startGuidePage() {
        Intent guideIntent = new Intent();
        guideIntent.setClass(this, AppGuideActivity.class);
        startActivity(guideIntent);
        overridePendingTransition(R.anim.alpha_show_anim, 0);
    }

    /**
     * Shows the drawable one step after the stored icon name: "d1" shows d2 through "d7" shows d8,
     * for example "d3" shows d4. Any other name, including "d8", leaves d1.
     */
    private void setMenuUserIcon() {
        User myInfor = UserCenter.getInstance().getSelf();
        userImage.setImageResource(R.drawable.d1);
        if (myInfor.userIcon.equals("d1")) {
            userImage.setImageResource(R.drawable.d2);
        } else if (myInfor.userIcon.equals("d2")) {
            userImage.setImageResource(R.drawable.d3);
        } else if (myInfor.userIcon.equals("d3")) {
            userImage.setImageResource(R.drawable.d4);
        } else if (myInfor.userIcon.equals("d4")) {
            userImage.setImageResource(R.drawable.d5);
        } else if (myInfor.userIcon.equals("d5")) {
            userImage.setImageResource(R.drawable.d6);
        } else if (myInfor.userIcon.equals("d6")) {
            userImage.setImageResource(R.drawable.d7);
        } else if (myInfor.userIcon.equals("d7")) {
            userImage.setImageResource(R.drawable.d8);
        }
    }

    /**
     * Returns whether the package behind the given context holds the named permission, checked
     * through PackageManager by package name.
     */
    public static boolean checkPermission(Context c, String permission) {
        PackageManager pm = c.getPackageManager();
        String pkgName = c.getPackageName();
        if (pm.checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the screen's visibility from shared state. Connection state comes first: with
     * peers, the connect bar, member grid and send toolbar show and the receive and scan buttons
     * hide. The selection count then overrides it: with no peers but 3 selected files, the send
     * toolbar still shows and choose_bar hides. The task timer is recomputed last.
     */
    private void checkShowWhat() {


        if (DataCenter.getInstance().showRedPoint) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }

        if (UserCenter.getInstance().userList.size() > 0) {
            websharebutton.setVisibility(View.GONE);
        }

        if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() > 0) {
            choose_bar.setVisibility(View.GONE);
            connect_group_bar.setVisibility(View.VISIBLE);
            main_receivedbutton.setVisibility(View.GONE);
            main_scan_qt.setVisibility(View.GONE);
            sendtoolbar.setVisibility(View.VISIBLE);
            groupMemberList.setVisibility(View.VISIBLE);
            // Reloads the member grid so it lists the local user followed by every connected peer.
            connectUserGridViewAdapter.updateList();
        } else {
            // While paused, choose_bar stays hidden even when disconnected; onResume calls this
            // method again and shows it.
            if (isOnPause) {
                choose_bar.setVisibility(View.GONE);
            } else {
                choose_bar.setVisibility(View.VISIBLE);
            }
            connect_group_bar.setVisibility(View.GONE);
            main_receivedbutton.setVisibility(View.VISIBLE);
            main_scan_qt.setVisibility(View.VISIBLE);
            groupMemberList.setVisibility(View.GONE);
            sendtoolbar.setVisibility(View.GONE);
        }

        if (DataCenter.getInstance().currentSelectedFileCount > 0) {
            selectedbutton.setSelected(true);
            choose_bar.setVisibility(View.GONE);
            sendtoolbar.setVisibility(View.VISIBLE);
        } else {
            selectedbutton.setSelected(false);
        }
        updateTotalProgress();

    }


    /**
     * Toggles the floating menu. When getFloatMenuState() returns 0, or no menu exists yet, a new
     * FloatMenu is built and shown; otherwise the current one is hidden. It returns true when the
     * list has more than one entry, which holds for the three entries getMenuItemList builds.
     */
    final boolean showFloatMenu() {
        ArrayList<FloatMenuItem> menuItemList = getMenuItemList();
        if (menuItemList != null && menuItemList.size() > 1) {
            if (mFloatMenu == null || mFloatMenu.getFloatMenuState() == 0) {
                mFloatMenu = new FloatMenu(this);
                mFloatMenu.setAdapter(new FloatImageButtonAdapter(menuItemList));
                mFloatMenu.showFloatMenu();
            } else {
                mFloatMenu.hideFloatMenu();
            }
            return true;
        }
        return false;
    }

    /**
     * The three view ids here are the cases that both click handlers in FloatImageButtonAdapter
     * switch on; adding an entry needs a matching case in each.
     */
    private ArrayList<FloatMenuItem> getMenuItemList() {
        ArrayList<FloatMenuItem> menuItemList = new ArrayList<FloatMenuItem>();
        menuItemList.add(FloatMenuItem.getMenuItem(R.id.main_page_create_xiaoqu, R.string.menu_to_create_group, 0, R.drawable.create_group));
        menuItemList.add(FloatMenuItem.getMenuItem(R.id.main_page_jion_xiaoqu, R.string.menu_to_jion_group, 0, R.drawable.join_group_ico));
        menuItemList.add(FloatMenuItem.getMenuItem(R.id.main_page_share_link, R.string.transfer_to_other, 0, R.drawable.share_transfer_normal));
        return menuItemList;
    }

    /**
     * Sends the legacy launcher broadcast to add a home-screen icon with the app icon and given
     * title. Only launchers that handle this action act on it, and duplicate=false asks them not
     * to add a second icon with the same name.
     */
    final void addShortcut(String shortcutName) {
        Intent shortcut = new Intent(ACTION_ADD_SHORTCUT);
        shortcut.putExtra("duplicate", false); // 不允许重复创建相同名称的快捷方式
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName); // 快捷方式的标题
        // 快捷方式的图标
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.app_icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // 当前应用在桌面的快捷方式被点击时通过下面的方法跳转
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        sendBroadcast(shortcut);
    }

    private void removeShortcut(String shortcutName) {
    }

    /**
     * Resolves the default home app and returns the authority of its first content provider whose
     * read permission fully matches the pattern ".*launcher.*READ_SETTINGS", for example a
     * permission ending in "launcher.permission.READ_SETTINGS". It returns null when no home app
     * resolves or no provider matches.
     */
    protected String getAuthorityFromPermission() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info == null) {
            return null;
        }

        List<ProviderInfo> list = pm.queryContentProviders(info.activityInfo.packageName, info.activityInfo.applicationInfo.uid, PackageManager.GET_PROVIDERS);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ProviderInfo provider = list.get(i);
                if (provider.readPermission != null && Pattern.matches(".*launcher.*READ_SETTINGS", provider.readPermission)) {
                    return provider.authority;
                }
            }
        }

        return null;
    }

    /**
     * Asks one specific launcher provider whether a workspace row with this title exists; the
     * first row found gives true. A null cursor, an empty result, or any exception such as a
     * missing provider or a refused query gives false, and false makes onResume show the prompt.
     */
    protected boolean hasShortcut(String shortcutName) {

        long first = System.currentTimeMillis();
        long first4Auth = System.currentTimeMillis();
        Cursor cursor = null;

        String CONTACT_URI = "content://com.dalrira.android.launcher3.compound/compoundworkspace";
        String selection = " title= ? ";

        try {
            cursor = MainTabActivity.this.getContentResolver().query(Uri.parse(CONTACT_URI), null, selection, new String[]{shortcutName}, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Animates a copy of the tapped item's drawable toward the selection area. The copy is placed
     * with margins x and y relative to mContainer. It then moves so its centre lines up with the
     * target: dx = x2 + (targetWidth - width) / 2 - x. Example: x2 = 100, targetWidth = 200, width
     * = 60, x = 300 gives dx = -130. It also rises 36 dp above the target's top and fades to half
     * opacity.
     */
    @Override
    public void onItemClicked(int x, int y, int width, int height, Drawable returnButton) {
        int[] location = new int[2];
        final ImageView gImageView = new ImageView(this);
        gImageView.setScaleType(ScaleType.CENTER_CROP);
        gImageView.setBackgroundColor(0);
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = y - location[1];
        params.leftMargin = x - location[0];
        gImageView.setLayoutParams(params);
        gImageView.setImageDrawable(returnButton);
        mContainer.addView(gImageView);

        int[] endLoct = new int[2];
        int targetWidth;
        if (!firstItemClickAnim) {
            selectedbutton.getLocationInWindow(endLoct);
            targetWidth = selectedbutton.getWidth();
        } else {
            // For the first tap only, the target x is 24 dp, y is derived from mContainer's
            // height, and the target width is mContainer's width.
            mContainer.getLocationInWindow(endLoct);
            endLoct[0] = Utils.dip2px(this, 24); // X
            endLoct[1] = Utils.dip2px(this, mContainer.getHeight()); // Y
            targetWidth = mContainer.getWidth();
        }
        firstItemClickAnim = false;
        int x2 = endLoct[0];
        int y2 = endLoct[1];
        // true makes all children share the set's AccelerateInterpolator. The set's 500 ms
        // duration is pushed down to every child, so the children's own durations do not change
        // the timing.
        AnimationSet anims = new AnimationSet(true);
        anims.setDuration(500);
        anims.setInterpolator(new AccelerateInterpolator());
        Animation transAnim = null;
        // Start and end scale are both 1, so this animation leaves the size unchanged.
        Animation scaleAnim = new ScaleAnimation(1f, 1f, 1f, 1f, 0.5f, 0.5f);
        scaleAnim.setDuration(500);
        transAnim = new TranslateAnimation(0, x2 + (targetWidth - width) / 2 - x, 0, y2 - y - Utils.dip2px(this, 36));
        scaleAnim.setDuration(500);
        Animation alpAnim = new AlphaAnimation(1, 0.5f);
        scaleAnim.setDuration(500);

        anims.addAnimation(scaleAnim);
        anims.addAnimation(transAnim);
        anims.addAnimation(alpAnim);

        anims.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                mHander.removeCallbacks(mClearImageRunnable);
                mHander.postDelayed(mClearImageRunnable, 700);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Only hidden here; the copy stays in mContainer until mClearImageRunnable removes
                // it.
                gImageView.setVisibility(View.GONE);
            }
        });
        gImageView.startAnimation(anims);
    }

    /**
     * Plays the send animation: an icon starts at the bottom of mContainer centred under
     * selectedbutton (leftMargin = x2 + (buttonWidth - 50 dp) / 2). It flies toward the history
     * button, 24 dp above it, while spinning once, shrinking to half size and fading to half
     * opacity.
     */
    public void onSendFileClicked() {
        int[] strLoc = new int[2];

        historyButton.getLocationInWindow(strLoc);

        int x1 = strLoc[0];
        int y1 = strLoc[1];

        int[] endLoct = new int[2];
        selectedbutton.getLocationInWindow(endLoct);
        int x2 = endLoct[0];
        int y2 = endLoct[1];

        final ImageView gImageView = new ImageView(this);
        gImageView.setScaleType(ScaleType.CENTER_CROP);
        gImageView.setBackgroundColor(0);

        LayoutParams params = new LayoutParams(Utils.dip2px(this, 50), Utils.dip2px(this, 50));
        params.bottomMargin = Utils.dip2px(this, 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = ((selectedbutton.getWidth() - Utils.dip2px(this, 50)) / 2) + x2;

        gImageView.setLayoutParams(params);
        gImageView.setImageResource(R.drawable.trans_prepare1);
        mContainer.addView(gImageView);

        AnimationSet anims = new AnimationSet(true);
        // The set's 800 ms duration is pushed down to every child, including the rotation given
        // 400 ms below.
        anims.setDuration(800);
        anims.setInterpolator(new AccelerateInterpolator());
        Animation transAnim = null;
        Animation alpAnim = null;
        float tarScale = 0.5f;

        Animation aa = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        aa.setDuration(400);
        aa.setRepeatCount(0);

        Animation scaleAnim = new ScaleAnimation(1f, tarScale, 1f, tarScale,
                0.5f, 0.5f);
        scaleAnim.setDuration(800);
        transAnim = new TranslateAnimation(0, x1 - x2, 0,
                y1 - y2 - Utils.dip2px(this, 24));
        scaleAnim.setDuration(800);
        alpAnim = new AlphaAnimation(1, 0.5f);
        scaleAnim.setDuration(800);

        anims.addAnimation(aa);
        anims.addAnimation(scaleAnim);
        anims.addAnimation(transAnim);
        anims.addAnimation(alpAnim);
        // Keeps the icon at its end position until onAnimationEnd removes it from mContainer.
        anims.setFillAfter(true);

        anims.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                mHander.removeCallbacks(mClearImageRunnable);
                mHander.postDelayed(mClearImageRunnable, 700);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mContainer.removeView(gImageView);
            }
        });
        gImageView.startAnimation(anims);
    }

    /**
     * Looks through at most 40 running services for an exact class-name match. From Android 8 the
     * list holds only the caller's own services, which is enough for checking this app's service.
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(40);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Starts the transfer service only when it is not already listed as running, stopping any
     * stale instance first. Any exception, for example from a refused start, is printed and
     * ignored.
     */
    public void startService() {
        try {
            if (!isServiceWork(this, "com.qihoo360.feichuan.services.FeichuanTransferService")) {
                Intent intent = new Intent(this, FeichuanTransferService.class);
                stopService(intent);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopService() {
        try {
            Intent intent = new Intent(this, FeichuanTransferService.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A client joined this device's group. The vibration pattern is: wait 50 ms, vibrate 160 ms,
     * pause 120 ms, vibrate 250 ms, and -1 means no repeat. If files were already selected,
     * sending starts at once. The first send or receive ever recorded under show_recv_view.xml
     * opens ReceivedActivity once.
     */
    @Override
    public void onOneClientConnected(User usr) {
        mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
        checkShowWhat();
        startService();
        if (DataTransferCenter.getInstance().checkHasReDownload(usr)) {
            showReDownloadFileDialog(usr);
        }
        if (DataCenter.getInstance().selectedList.size() > 0) {
            DataTransferCenter.getInstance().startSendFileList();
            historyAnimationDrawable.start();
            // The show_recv_view.xml flag is shared with onStartDownLoad and prepareSendFile, so
            // whichever transfer happens first opens the received page, and only that once per
            // install.
            SharedPreferences preferences = getSharedPreferences("show_recv_view.xml", Context.MODE_PRIVATE);
            boolean isfirst = preferences.getBoolean("show", true);
            if (isfirst) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("show", false);
                editor.commit();
                FastTransferApplication.getInstance().setShowWhichRecvPage(1);
                Intent intent = new Intent(getApplicationContext(), ReceivedActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * This device joined someone else's group. It does the same as onOneClientConnected except
     * that selected files are not sent automatically.
     */
    @Override
    public void onConnectedServer(User usr) {
        mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
        checkShowWhat();
        startService();
        connectUserGridViewAdapter.updateList();
        if (DataTransferCenter.getInstance().checkHasReDownload(usr)) {
            showReDownloadFileDialog(usr);
        }
    }

    /**
     * Offers to resume an interrupted transfer with the named peer. Accepting calls
     * checkHasReDownload again, continues the download, restarts the history animation and reloads
     * data with 9; cancelling does nothing.
     */
    private void showReDownloadFileDialog(final User usr) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(MainTabActivity.this);
        builder.setTitle(getString(R.string.transfer_net_fail), Gravity.CENTER);
        builder.setMessage(String.format(getString(R.string.resend_filelist), usr.displayName));
        builder.setNegativeButton(getString(R.string.cancle_btn), null);
        builder.setPositiveButton(getString(R.string.command_create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataTransferCenter.getInstance().checkHasReDownload(usr);
                DataTransferCenter.getInstance().continueDownload(usr, null);
                historyAnimationDrawable.start();
                DataCenter.getInstance().reloadAllData(9);
            }
        });

        continueDialog = builder.create();
        continueDialog.show();
    }

    /**
     * Refreshes the screen; when the last peer has left, the whole group is torn down and the
     * transfer service is stopped.
     */
    @Override
    public void onOneClientDisConnected(User usr) {
        mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
        checkShowWhat();
        if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() <= 0) {
            disConnectAll();
            stopService();
        }
    }

    /**
     * Acts only while DataCenter marks the device as connected. It clears the selection, refreshes
     * the screen, opens the disconnect page and stops the service, without restoring Wi-Fi the way
     * disConnectAll does.
     */
    @Override
    public void onDisConnectedServer() {
        if (DataCenter.getInstance().curIsConnected) {
            mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
            DataCenter.getInstance().clearSelectAll();
            checkShowWhat();
            startToDisconnect();
            stopService();
        }
    }

    @Override
    public void onGroupAddUser(User user) {
        checkShowWhat();
        connectUserGridViewAdapter.updateList();
    }

    @Override
    protected void onPause() {
        QdasUtil.onPause(this);
        isOnPause = true;
        choose_bar.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onStartDownLoad() {
        historyAnimationDrawable.start();
        checkShowWhat();

        SharedPreferences preferences = getSharedPreferences("show_recv_view.xml", Context.MODE_PRIVATE);
        boolean isfirst = preferences.getBoolean("show", true);
        if (isfirst) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show", false);
            editor.commit();
            FastTransferApplication.getInstance().setShowWhichRecvPage(1);
            Intent intent = new Intent(getApplicationContext(), ReceivedActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onStartSend() {
        historyAnimationDrawable.start();
    }

    /**
     * Stores the new count before checkShowWhat reads it, then labels the button with full-width
     * brackets, for example "(3)" after the selected text.
     */
    @Override
    public void onSendFileCountChanged(int count) {
        DataCenter.getInstance().currentSelectedFileCount = count;
        checkShowWhat();
        selectedbutton.setText(getString(R.string.selected) + "（" + count + "）");
    }

    /**
     * These interface callbacks have no effect here; completion is detected from the progress
     * callbacks instead.
     */
    @Override
    public void onDownLoadOK(String ip, String fileName, String path) {
    }

    @Override
    public void onDownLoadFailed(String ip) {
    }

    /**
     * Refreshes the member grid and task timer, then computes this peer's percentage as current *
     * 100 / total in long arithmetic. Example: 512 MB of 1024 MB gives 50. At 100 or more, the
     * completion time is stamped and MSG_SHOW_DOWN_PROGRESS is posted two seconds later.
     */
    @Override
    public void onDownLoadProgress(String ip, String fileName, String path, long totalSize, long biggestLocalSize, long currentSpeed) {
        connectUserGridViewAdapter.updateList();
        UserTotalProgress mUserTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        updateTotalProgress();
        if (mUserTotalProgress != null && mUserTotalProgress.totalDownloadSize > 0) {
            // Multiplying before dividing keeps whole-percent precision; a long overflows only
            // above roughly 92 petabytes.
            long current = mUserTotalProgress.currentDownloadSize * 100;
            long progress = (current / mUserTotalProgress.totalDownloadSize);
            if (progress >= 100) {
                // Repeated callbacks at 100 percent each post another message. The first one
                // handled zeroes the counters, so the later ones fail showSuccessView's time check
                // and do nothing.
                mUserTotalProgress.completeTaskTime = System.currentTimeMillis();
                Message message = new Message();
                message.what = MSG_SHOW_DOWN_PROGRESS;
                message.obj = mUserTotalProgress;
                mHander.sendMessageDelayed(message, 2000);
            }
        }
    }

    @Override
    public void onReDownloadTaskAdded(List<String> oldTaskPaths) {
    }

    @Override
    public void onDownFileAdded() {
    }

    @Override
    public void onDownloadDone() {

    }

    @Override
    public void onDownLoadThumbOK(String ip, String fileName, String thumbPath) {

    }

    @Override
    public void onDownLoadOrSendCountProgress(String ip, String type, String checksumValue, int currentCount, String date) {
    }

    @Override
    public void onRefuseConnect(User user) {
    }

    /**
     * Same completion logic as onDownLoadProgress, but it posts MSG_SHOW_SEND_PROGRESS, and it
     * starts the history animation on the first progress event of a send.
     */
    @Override
    public void onSendProgress(String ip, String fileName, String filePath, long totalLocalSize, long biggestSize, long currentSpeed) {
        connectUserGridViewAdapter.updateList();
        if (!sendAnimFlag) {
            historyAnimationDrawable.start();
            sendAnimFlag = true;
        }
        UserTotalProgress mUserTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        updateTotalProgress();
        if (mUserTotalProgress != null && mUserTotalProgress.totalDownloadSize > 0) {
            long current = mUserTotalProgress.currentDownloadSize * 100;
            long progress = (current / mUserTotalProgress.totalDownloadSize);
            if (progress >= 100) {
                mUserTotalProgress.completeTaskTime = System.currentTimeMillis();
                Message message = new Message();
                message.what = MSG_SHOW_SEND_PROGRESS;
                message.obj = mUserTotalProgress;
                mHander.sendMessageDelayed(message, 2000);
            }
        }
    }

    /**
     * Sums the whole seconds elapsed for every task that has started (createTaskTime > 0) and not
     * finished (completeTaskTime <= 0), and stores the total in DataCenter.curTaskTime. Each task
     * is truncated on its own: tasks started 30.9 s and 10.2 s ago give 30 + 10 = 40. An empty map
     * gives 0.
     */
    private void updateTotalProgress() {
        Map<String, UserTotalProgress> userTotalProgressesMap = UserCenter.getInstance().userTotalProgressesMap;
        Iterator<Map.Entry<String, UserTotalProgress>> it = userTotalProgressesMap.entrySet().iterator();
        long currentTime = 0;
        while (it.hasNext()) {
            Map.Entry<String, UserTotalProgress> entry = it.next();
            UserTotalProgress sendProgress = entry.getValue();
            if (sendProgress.completeTaskTime <= 0 && sendProgress.createTaskTime > 0) {
                currentTime += (System.currentTimeMillis() - sendProgress.createTaskTime) / 1000;
            }
        }
        DataCenter.getInstance().curTaskTime = currentTime;
    }

    /**
     * Runs on the main thread from mHander. It acts only while the completion time is later than
     * the creation time, which is why zeroing both below makes repeat messages harmless. Durations
     * under two seconds count as 1 s; for example 800 ms and 1900 ms both count 1, and 2500 ms
     * counts 2.
     */
    final void showSuccessView(boolean vSend, UserTotalProgress mCurProgress) {
        if (mCurProgress.completeTaskTime > mCurProgress.createTaskTime) {
            if (!vSend) {
                // Only a finished receive vibrates; a finished send just shows the toast.
                mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
            }
            long mLastTaskTime = mCurProgress.completeTaskTime - mCurProgress.createTaskTime;
            if (mLastTaskTime <= 0) {
                return;
            }
            int seconds = (int) (mLastTaskTime / 1000);
            if (seconds <= 1) {
                seconds = 1;
            }
            DataCenter.getInstance().totalTime += seconds;
            // The size text is taken before the counters are zeroed. Zeroing also makes the grid
            // hide this peer's donut on the next updateList.
            String sizeString = Utils.sizeToString(mCurProgress.totalDownloadSize);
            mCurProgress.currentDownloadSize = 0;
            mCurProgress.totalDownloadSize = 0;
            mCurProgress.createTaskTime = 0;
            mCurProgress.updateTaskTime = 0;
            mCurProgress.completeTaskTime = 0;

            for (User user : UserCenter.getInstance().userList) {
                if (user.ipAddr.equals(mCurProgress.ip)) {
                    break;
                }
            }
            String formatString = "";
            formatString = String.format(getString(R.string.download_complete_msg), sizeString, seconds);
            Toast.makeText(getApplicationContext(), formatString, Toast.LENGTH_SHORT).show();

            connectUserGridViewAdapter.updateList();
            // Returns the history icon to its first frame and allows the next send to restart the
            // animation.
            historyAnimationDrawable.selectDrawable(0);
            historyAnimationDrawable.stop();
            sendAnimFlag = false;
            DataCenter.getInstance().reloadAllData(9);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Leaves the group in a fixed order. If this device is not the server, its client connection
     * closes first. Then the access-point helper is released, the peer list is emptied and the
     * screen switches to its disconnected layout. Finally the selection is cleared, the Wi-Fi
     * state saved in onCreate is restored and the disconnect page opens.
     */
    final void disConnectAll() {
        if (!DataTransferCenter.getInstance().isServer) {
            DataTransferCenter.getInstance().closeClient();
        }
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        UserCenter.getInstance().userList.clear();
        checkShowWhat();
        DataCenter.getInstance().clearSelectAll();
        WifiAPHelper.getInstance().getIWifiAPInstance(this).restoreWifiState(null);
        startToDisconnect();
    }

    /**
     * Asks before leaving the group; confirming runs disConnectAll and stops the transfer service.
     * Back presses while connected also end up here through exit().
     */
    final void showBreakDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(MainTabActivity.this);
        builder.setTitle(getString(R.string.prompt), Gravity.CENTER);
        builder.setMessage(getString(R.string.dialog_text_msg_break_connection));
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.dialog_btn_break_connection), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disConnectAll();
                stopService();
            }
        });
        builder.show();
    }

    /*
     * 清除资源并跳到断开页面
     */
    private void startToDisconnect() {
        try {
            if (continueDialog != null && continueDialog.isShowing()) {
                continueDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        historyAnimationDrawable.selectDrawable(0);
        historyAnimationDrawable.stop();
        sendAnimFlag = false;
        Log.e(TAG, "startToDisconnect 停止HTTPServer");
        NanoHTTPServer.getInstance().stop();

        Intent intent = new Intent();
        intent.setClass(MainTabActivity.this, DisconnectActivity.class);
        startActivity(intent);
    }

    /**
     * Converts dp to pixels with the current display metrics; for example 10 dp at density 3.0
     * gives 30 px.
     */
    private int dipToPix(float dip) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, this.getResources()
                        .getDisplayMetrics());
    }

    /**
     * Only the send button uses the activity itself as click listener; the screen is refreshed
     * after every attempt, including an empty selection.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendbtn) {
            prepareSendFile();

            checkShowWhat();
        }

    }

    /**
     * With nothing selected it only shows a toast. When peers are connected it marks the red
     * point, plays the send animation, starts sending and on the first transfer opens the received
     * page. With no peers it opens CreateGroupActivity so a group can be formed first.
     */
    private void prepareSendFile() {
        if (DataCenter.getInstance().currentSelectedFileCount <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.selectfile), Toast.LENGTH_SHORT).show();
            return;
        }

        if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() > 0) {
            redPoint.setVisibility(View.VISIBLE);
            DataCenter.getInstance().showRedPoint = true;
            onSendFileClicked();
            DataTransferCenter.getInstance().startSendFileList();
            historyAnimationDrawable.start();

            SharedPreferences preferences = getSharedPreferences("show_recv_view.xml", Context.MODE_PRIVATE);
            boolean isfirst = preferences.getBoolean("show", true);
            if (isfirst) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("show", false);
                editor.commit();
                FastTransferApplication.getInstance().setShowWhichRecvPage(1);
                Intent intent = new Intent(getApplicationContext(), ReceivedActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getApplicationContext(), CreateGroupActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        DataTransferCenter.getInstance().removeSendOrRecvFileProgressCallback(this);
        if (DataCenter.getInstance().getDataCenterFileCountCallBack() == this) {
            DataCenter.getInstance().setDataCenterFileCountCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 按两次推出程序
     */
    private void exit() {
        if (!isExit) {
            if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() > 0) {
                isExit = false;
                breakConnectButton.performClick();
            } else {
                isExit = true;
                Toast.makeText(getApplicationContext(), getString(R.string.press_exit), Toast.LENGTH_SHORT).show();
                mHander.sendEmptyMessageDelayed(MSG_EXIT_DELAYED, 2000);
            }
        } else {
            Log.e("Feichuan", "exit application");
            if (completeReceiver != null) {
                unregisterReceiver(completeReceiver);
            }
            finish();
            System.exit(0);
        }
    }

    /**
     * Starts the scan flow through doConnect; the decoded text comes back in onActivityResult.
     */
    public void decodeQRcode() {
        doConnect();
    }

    /**
     * Describes the local device in an ApShareCircleInfo (device model, system id, no 5 GHz, no
     * encryption, no key), hands it to the access-point helper, and closes any open access point
     * before opening the scanner for a result.
     */
    private void doConnect() {
        ApShareCircleInfo shareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(Build.MODEL, 17, 3);
        shareCircleInfo.androidId = OSUtils.getSystemID(this);
        shareCircleInfo.is5GHzWifi = false;
        shareCircleInfo.isEncodeWifi = false;
        shareCircleInfo.shareKey = null;

        IWifiAP mIWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext());
        mIWifiAP.initApShareCircleInfo(shareCircleInfo);
        mIWifiAP.closeAP();

        Intent intent = new Intent(MainTabActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }


    /**
     * Shows an informational dialog with only an OK button; nothing closes or exits afterwards.
     */
    private void displayFrameworkBugMessageAndExit() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(MainTabActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.dialog_msg_qrregister_missing));
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.setOnCancelListener(null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Wi-Fi scan results on Android 6 and later need location services. If neither location
     * provider is on, the settings dialog opens with GPS_RESULT_CODE_QR, and onActivityResult
     * calls this method again to check once more when the user returns.
     */
    final void goSearchGroupByQR() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !isOPen()) {
            showGPSOpenDialog(GPS_RESULT_CODE_QR);
            return;
        }
        decodeQRcode();
    }

    /**
     * Same location check as goSearchGroupByQR, but it opens JionGroupActivity and uses
     * GPS_RESULT_CODE_SH for the return trip.
     */
    final void goSearchGroupBySH() {
    	/*
    	 * 先判断有没有打开GPS
    	 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !isOPen()) {
            showGPSOpenDialog(GPS_RESULT_CODE_SH);
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setClass(MainTabActivity.this, JionGroupActivity.class);
        startActivity(sendIntent);
    }

    /**
     * Request codes for the location-settings screen. Each one routes the return back to the
     * method that started it.
     */
    private static final int GPS_RESULT_CODE_QR = 36001;
    private static final int GPS_RESULT_CODE_SH = 36002;

    /**
     * True when either the GPS or the network location provider is enabled; any exception while
     * asking counts as off.
     */
    public boolean isOPen() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        try {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
            network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            return false;
        }
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * The given request code is forwarded to startActivityForResult, so the caller's check runs
     * again when the settings screen closes.
     */
    private void showGPSOpenDialog(final int id) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(MainTabActivity.this);
        builder.setTitle(getString(R.string.prompt), Gravity.CENTER);
        builder.setMessage(getString(R.string.gps_hint));
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.goto_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转GPS设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, id);
            }
        });
        builder.show();
    }

    /**
     * A successful scan is parsed from JSON into QrInfo and handed to toConnectWifi; a parse or
     * connect exception shows a decode-failed toast, and empty content is ignored. A cancelled
     * scan falls into the else branch, where its request code matches neither GPS code, so nothing
     * happens. Returns from location settings re-run the matching check whatever their result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    QrInfo qrInfo = gson.fromJson(content, QrInfo.class);
                    toConnectWifi(this, qrInfo);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.qr_decoded_fail_hint), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (requestCode == GPS_RESULT_CODE_QR) {
                goSearchGroupByQR();
            } else if (requestCode == GPS_RESULT_CODE_SH) {
                goSearchGroupBySH();
            }
        }
    }

    /** Joins the scanned group's network (ConnectingActivity); the phone-moving app's scan screen joins through it too. */
    public static void toConnectWifi(Activity activity, QrInfo mQrInfo) {
        Log.i(TAG, "Start toConnectWifi t:" + mQrInfo.t + " s:" + mQrInfo.s);
        SSIDInfo mSSIDInfo = WifiSSIDNameCodec.getInstance().decodeWifiApName(mQrInfo.s);
        SettingCenter.getInstance().setWifiDirect(false);
        ApShareCircleInfo shareCircleInfo = null;
        if (mQrInfo.t.equals("P2P")) {
            SSIDInfo mSSIDDirectInfo = WifiSSIDNameCodec.getInstance().decodeDirectName(mQrInfo.s);
            // For P2P the display name is the userName decoded from the direct-network name,
            // falling back to the raw network name when decoding gives nothing.
            String redessId = mQrInfo.s;
            if (mSSIDDirectInfo != null && mSSIDDirectInfo.userName != null) {
                redessId = mSSIDDirectInfo.userName;
            }
            shareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(redessId, 20, 3);
            shareCircleInfo.shareKey = mQrInfo.p;
            shareCircleInfo.secretType = 20;
            shareCircleInfo.SSID = mQrInfo.s;
            shareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeDirectName(mQrInfo.s).icon;
        } else if (mQrInfo.t.equals("WPA")) {
            shareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(mSSIDInfo.userName, 19, 3);
            shareCircleInfo.shareKey = mQrInfo.p;
            shareCircleInfo.secretType = 19;
            shareCircleInfo.SSID = mQrInfo.s;
            shareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(mQrInfo.s).icon;
        } else if (mQrInfo.t.equals("WEP")) {
            shareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(mSSIDInfo.userName, 18, 3);
            shareCircleInfo.shareKey = mQrInfo.p;
            shareCircleInfo.secretType = 18;
            shareCircleInfo.SSID = mQrInfo.s;
            shareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(mQrInfo.s).icon;
        } else if (mQrInfo.t.equals("NO_PASSWD")) {
            shareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(mSSIDInfo.userName, 17, 3);
            shareCircleInfo.secretType = 17;
            shareCircleInfo.SSID = mQrInfo.s;
            shareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(mQrInfo.s).icon;
        }
        DataCenter.getInstance().apShareCircleInfo = shareCircleInfo;
        Intent intent = new Intent(activity, ConnectingActivity.class);
        intent.putExtra("type", "ap_connect");
        activity.startActivity(intent);
    }

    /**
     * Builds the floating menu's rows. Each image button is tagged with its position, and a click
     * looks the item id up by that position. onMenuItemClick repeats the same three actions keyed
     * by view id, so a change to one menu action must be made in both places.
     */
    class FloatImageButtonAdapter extends MenuAdapter {
        List<FloatMenuItem> menuItemList;

        public FloatImageButtonAdapter(List menuItemList) {
            super();
            this.menuItemList = menuItemList;
        }

        @Override
        public int getCount() {
            return menuItemList.size();
        }

        @Override
        public int getItemId(int position) {
            return menuItemList.get(position).getId();
        }

        @Override
        public View getMenuItem(int position) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View root = inflater.inflate(R.layout.float_menu_list_item, null);
            TextView textView = (TextView) root.findViewById(R.id.textView2);
            ImageButton imageButton = (ImageButton) root.findViewById(R.id.imageButton2);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag read here is the position set just below, before the view is
                    // returned, so it is always present when a click arrives.
                    int position = (Integer) v.getTag();
                    int id = menuItemList.get(position).getId();
                    switch (id) {
                        case R.id.main_page_create_xiaoqu: {
                            // The menu closes before the VPN check, so a refused action still
                            // closes it.
                            mFloatMenu.hideFloatMenu();
                            // The transfer time resets even when the VPN check then cancels
                            // creating the group.
                            DataCenter.getInstance().totalTime = 0;
                            if (Utils.isVpnUsed()) {
                                Toast.makeText(getApplicationContext(), getString(R.string.vpnused), Toast.LENGTH_SHORT).show();
                                Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
                                return;
                            }
                            Intent intent = new Intent(getApplicationContext(), CreateGroupActivity.class);
                            startActivity(intent);
                        }
                        break;
                        case R.id.main_page_jion_xiaoqu: {
                            mFloatMenu.hideFloatMenu();
                            if (Utils.isVpnUsed()) {
                                Toast.makeText(getApplicationContext(), getString(R.string.vpnused), Toast.LENGTH_SHORT).show();
                                Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
                                return;
                            }
                            goSearchGroupBySH();
                        }
                        break;
                        case R.id.main_page_share_link: {
                            mFloatMenu.hideFloatMenu();
                            Intent sendIntent = new Intent();
                            sendIntent.setClass(MainTabActivity.this, ShareInstallActivity.class);
                            startActivity(sendIntent);
                        }
                        break;
                    }
                }
            });
            FloatMenuItem floatMenuItem = menuItemList.get(position);
            imageButton.setTag(position);
            textView.setText(floatMenuItem.getMenuText());
            imageButton.setImageResource(floatMenuItem.getImageRes());
            imageButton.setBackgroundResource(floatMenuItem.getImageBg());
            return root;
        }

        /**
         * Returns a listener bound to a menu view id with the same three actions as the button
         * listener in getMenuItem.
         */
        @Override
        public View.OnClickListener onMenuItemClick(final int viewId) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (viewId) {
                        case R.id.main_page_create_xiaoqu: {
                            mFloatMenu.hideFloatMenu();

                            DataCenter.getInstance().totalTime = 0;
                            if (Utils.isVpnUsed()) {
                                Toast.makeText(getApplicationContext(), getString(R.string.vpnused), Toast.LENGTH_SHORT).show();
                                Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
                                return;
                            }

                            Intent intent = new Intent(getApplicationContext(), CreateGroupActivity.class);
                            startActivity(intent);
                        }
                        break;
                        case R.id.main_page_jion_xiaoqu: {
                            mFloatMenu.hideFloatMenu();
                            if (Utils.isVpnUsed()) {
                                Toast.makeText(getApplicationContext(), getString(R.string.vpnused), Toast.LENGTH_SHORT).show();
                                Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
                                return;
                            }
                            goSearchGroupBySH();
                        }
                        break;
                        case R.id.main_page_share_link: {
                            mFloatMenu.hideFloatMenu();
                            Intent sendIntent = new Intent();
                            sendIntent.setClass(MainTabActivity.this, ShareInstallActivity.class);
                            startActivity(sendIntent);
                        }
                        break;
                    }

                }
            };
        }

    }

    /**
     * Creates the fragment for each of the five tab positions; any other position returns null.
     * FragmentPagerAdapter calls getItem only for fragments the FragmentManager does not already
     * hold, so fileFragment is assigned only when page 4 is built through this adapter.
     */
    public class TestAdapter extends FragmentPagerAdapter {
        public TestAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new AppFragment();
            } else if (position == 1) {
                fragment = new ImageFragment2();
            } else if (position == 2) {
                fragment = new VideoFragment();
            } else if (position == 3) {
                fragment = new MusicFragment();
            } else if (position == 4) {
                fileFragment = new FileFragment();
                fragment = fileFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from mTabList, so position order must match getItem.
            return mTabList.get(position);
        }

        @Override
        public int getCount() {
            return mTabList.size();
        }

    }

    /**
     * Grid of group members with the local user always first, followed by the peers in UserCenter
     * order. Each cell shows the user's icon, a badge on the local user's cell when this device
     * owns the group, and a donut with the peer's transfer percentage while data is moving.
     */
    public static class ConnectUserGridViewAdapter extends BaseAdapter {

        private List<User> users = new ArrayList<User>();
        private Context mContext;

        /**
         * Both arguments are the activity in this screen's use: one launches ShowGroupActivity and
         * the other inflates cells.
         */
        public ConnectUserGridViewAdapter(MainTabActivity mainTabActivity, Context mContext) {
            this.activity = mainTabActivity;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            if (users != null) {
                return users.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int index) {
            if (users == null) {
                return null;
            } else {
                return users.get(index);
            }

        }


        /**
         * Rebuilds the list from UserCenter on every call instead of diffing it.
         * notifyDataSetChanged must run on the main thread.
         */
        final void updateList() {
            users.clear();
            users.add(UserCenter.getInstance().getSelf());
            users.addAll(UserCenter.getInstance().userList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.group_device_item, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.group_item_icon);
                viewHolder.group_owner = (ImageView) convertView.findViewById(R.id.group_owner_icon);
                viewHolder.donutProgress = (DonutProgress) convertView.findViewById(R.id.donut_progress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // With only the local user in the list (size 1), cells are returned as inflated, with
            // no icon, badge or progress bound.
            if (users == null || users.size() <= 1) {
                return convertView;
            }
            final User usr = users.get(position);
            if (usr == null) {
                return convertView;
            }
            if (viewHolder.image != null) {
                viewHolder.image.setImageResource(ViewUtil.getUserImageResId(usr.userIcon));
            }
            // The owner badge and the tap-to-open ShowGroupActivity listener apply only to the
            // local user's cell when this device owns the group.
            if (position == 0 && DataCenter.getInstance().isGroupOwner) {
                viewHolder.group_owner.setVisibility(View.VISIBLE);
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position == 0 && DataCenter.getInstance().isGroupOwner) {
                            activity.startActivity(new Intent(activity, ShowGroupActivity.class));
                            activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }
                });
            } else {
                viewHolder.group_owner.setVisibility(View.GONE);
            }
            //progress
            UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(usr.ipAddr);
            // Reset before deciding visibility, so a recycled cell never shows another user's
            // percentage.
            viewHolder.donutProgress.setProgress(0);
            if (progress != null && progress.currentDownloadSize > 0 && progress.totalDownloadSize > 0) {
                viewHolder.donutProgress.setVisibility(View.VISIBLE);
                // Same whole-percent formula as the progress callbacks: 300 of 1200 bytes gives
                // 25.
                long current = progress.currentDownloadSize * 100;
                long cur = (current / progress.totalDownloadSize);
                viewHolder.donutProgress.setProgress((int) cur);
            } else {
                viewHolder.donutProgress.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Used to launch ShowGroupActivity with its slide transition; the class is static, so it
         * keeps the activity through this field.
         */
        final MainTabActivity activity;

        /**
         * Caches the three child views of a cell in the convertView tag so recycled cells skip
         * findViewById.
         */
        class ViewHolder {
            ImageView image;
            ImageView group_owner;
            DonutProgress donutProgress;
        }

        @Override
        public long getItemId(int index) {
            // The id is just the position, so ids change when the member list is rebuilt.
            return index;
        }


    }

}
