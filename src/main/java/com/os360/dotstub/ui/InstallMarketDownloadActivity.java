/*
 * Shows a full-screen download-and-install screen for the package named by DotStub.PKG_TO_DOWN,
 * with its icon, name and version at the top and a progress bar at the foot. onCreate builds the
 * views first and then calls initDownloadInfo, which looks up the package's DataInfo, fills the
 * header and starts the download. On a metered network without permission, it first shows a
 * DownloadNetTipsDialog and starts the download only if the user accepts it. The progress bar
 * reports install results back through its CallbackListener, which shows the error view or the
 * open button, or opens the installed app.
 */
package com.os360.dotstub.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.appoperation.AppActiveStateHelper;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.querry.BullQueryHelper;
import com.os360.dotstub.ui.launcherui.LauncherUIHelper;
import com.os360.dotstub.utils.NetStatuChangedBroadCast;
import com.os360.dotstub.views.DownloadProgressbarTextViewEx;

public class InstallMarketDownloadActivity extends BaseActivity{
    private static final String TAG = "InstallMarketDownloadActivity";
    private static final String SOURCE_CONNECT_STR = "#APPinstall";
    private static final String URL_CONNECTOR = "&";
    private static final int UI_EVENT_PROGRESSBAR_CLICK = 101;

    private static final String HOT_APP_PACKAGE_NAME = "com.dalrira.cloudfolder";
    private static final int NEED_VERSION_CODE_CLOUDFOLDER = 59;
    private boolean isIntallCloudFolder;
    private int versionCodeCloudFolder;

    private TextView viewCenterMore;

    private LauncherUIHelper launcherUIHelper;
    private ImageView viewTopDownlistImg, viewTopAppIconImg;
    private TextView viewTopAppNameTxt, viewTopAppSourceTxt, viewTopAppPathDetailsTxt;

    /**
     * Seeded from the ALLOW_4G_DOWN intent extra (false when absent) and set true when the user
     * accepts the network dialog; onNewIntent does not re-read it, so a new intent keeps the
     * current value.
     */
    boolean allow4GDownFlag;
    DownloadProgressbarTextViewEx viewFootDownloadProgressbar;

    private DotStub.DownloadMultiTaskBuiler downloadBuiler;
    private DotStub.InstallBuiler installBuiler;
    private BullQueryHelper bullQueryHelper;

    private RelativeLayout mContainer;

    private NetStatuChangedBroadCast netStatus;

    DotActor360OS dot360os;
    private DotActorQDAS qdas;
    /**
     * Assigned only when the lookup in initDownloadInfo succeeds; the open-app handlers read its
     * packageName, so they depend on a successful lookup having happened first.
     */
    DotStub.DataBuilder.DataInfo downloadDataInfo;

    /**
     * Reset to false at the start of every initDownloadInfo call and set true only on the branch
     * that shows the network dialog.
     */
    private boolean isFirstShow4GDialog;

    View viewInstallFail;
    private PackageDataHelper packageDataHelper;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_market_download_ui);

        setStatusBarTransparent();
        setDarkStatusIcon(false);

        allow4GDownFlag = getIntent().getBooleanExtra("ALLOW_4G_DOWN", false);
        netStatus = new NetStatuChangedBroadCast();

        mContainer = (RelativeLayout)findViewById(R.id.qihoo_fc_share_container);
        packageDataHelper = new PackageDataHelper(this);

        // initView must run before initDownloadInfo, because initDownloadInfo writes into the
        // header views and the progress bar that initView binds.
        initView();
        initDownloadInfo();

        if (Build.VERSION.SDK_INT >= 24) {  ///FileUri 异常处理
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
        }

        new DotActor360OS(this).dot(DotActor360OS.DOT_CODE_BULL_INSTALLER_DOWNLOAD_SHOW_TIME);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onNewIntent(Intent intent) {
        Log.e(TAG,"[onNewIntent]");
        // setIntent comes before the reload so later getIntent calls see the new intent, but the
        // package to download still comes from DotStub.PKG_TO_DOWN, not from this intent.
        setIntent(intent);
        initDownloadInfo();
        super.onNewIntent(intent);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        //top
        viewTopDownlistImg = bindView(R.id.install_down_ui_top_downlist_btn);
        viewTopAppNameTxt = bindView(R.id.install_down_ui_top_app_name);
        viewTopAppIconImg = bindView(R.id.install_down_ui_top_app_icon);
        viewTopAppSourceTxt = bindView(R.id.install_down_ui_top_app_source);
        viewTopAppPathDetailsTxt = bindView(R.id.install_down_ui_top_app_path_details);
        viewInstallFail = (View) bindView(R.id.install_down_ui_top_app_install_err);

        //top--left
        viewTopDownlistImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // open the download list
                v.post(new Runnable() {
                    @Override public void run() {
                        Intent intent = new Intent();
                        intent.setClass(InstallMarketDownloadActivity.this, DownloadActivity.class);
                        InstallMarketDownloadActivity.this.startActivity(intent);
                    }
                });
                if (qdas != null) {
                    qdas.dot(DotActorQDAS.QDAS_APP_STUB_DOWN_TOP_ICON_CLICK);
                }
            }
        });

        //foot
        viewFootDownloadProgressbar = bindView(R.id.install_down_ui_foot_progressbar);
        // Progress on the foot bar runs from 0 to 100.
        viewFootDownloadProgressbar.setMax(100);
        viewFootDownloadProgressbar.buildAllow4GDown(allow4GDownFlag);
        viewFootDownloadProgressbar.buildCallbackListener(
            new DownloadProgressbarTextViewEx.CallbackListener() {
                // A tap on the bar is routed by the status it currently shows: a failed install
                // closes the screen, and any completed state opens the app. Every other status is
                // ignored, since the bar handles those itself.
                @Override public void onclick(DotStub.DataBuilder.DataInfo.Status status) {
                    switch (status) {
                        case INSTALL_FAIL:
                            finish();
                            break;
                        case INSTALL_COMPLETE:
                        case INSTALL_OPENED:
                        case INSTALL_NOT_OPENED: {
                            Utils util = new Utils();
                            util.openApp(InstallMarketDownloadActivity.this, downloadDataInfo.packageName);
                        }
                            break;
                        default:
                            break;
                    }
                }

                @Override public void installFail() {
                    viewInstallFail.setVisibility(View.VISIBLE);
                }

                @Override public void onInstallComplete() {
                    showInstallComplete();
                }

                // A completed install that is not yet active gets the same open button as a normal
                // completion.
                @Override public void onInstallNotActive() {
                    showInstallComplete();
                }

                // The required size is not shown; the user only sees a generic out-of-space toast.
                @Override public void errDownSpaceNotEnough(long totalRequireSpace) {
                    showSpaceNotEnoughTips();
                }
            }
        );
    }


    private void initDownloadInfo() {
        isFirstShow4GDialog = false;

        // 获得要下载的包名
        String packageName = DotStub.PKG_TO_DOWN;
        DotStub.DataBuilder.DataInfo dataInfo = DotStub.getInstance(this).getDataBuilder()
            .querryByPackageNameReturnDataInfo(packageName);
        // On a failed lookup the method returns before any view or download work. downloadDataInfo
        // then keeps its earlier value, which is null on the first call.
        if (dataInfo == null) {
            Log.e(TAG,"[initDownloadInfo][downloadDataInfo is null]");
            return;
        }
        downloadDataInfo = dataInfo;

        //initView
        doInitImageLoader();
        try {
            // enable image caching on file system ----> 缓存图片
            DisplayImageOptions imageOptions
                = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.change_nothing)
                .build();
            ImageLoader.getInstance().displayImage(downloadDataInfo.iconUrl, viewTopAppIconImg, imageOptions);
        } catch (Exception e) {
            Log.e(TAG,"[ImageLoader][Exception]"+e);
            try {
                doInitImageLoader();
                DisplayImageOptions imageOptions
                    = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.change_nothing)
                    .build();
                ImageLoader.getInstance().displayImage(downloadDataInfo.iconUrl, viewTopAppIconImg, imageOptions);
            } catch (Exception e1) {
                Log.e(TAG,"[ImageLoader][Exception][innerError]"+e1);
            }
        }

        viewTopAppNameTxt.setText(downloadDataInfo.showName);
        // The version name is formatted into the localized install_market_download_version
        // template.
        String showVersionTxt
            = String.format(getString(R.string.install_market_download_version), downloadDataInfo.versionName);
        viewTopAppPathDetailsTxt.setText(showVersionTxt);

        //initData
        downloadBuiler = DotStub.getInstance(this).getDownloadMTBuilder();
        installBuiler = DotStub.getInstance(this).getInstallBuiler();
        bullQueryHelper = new BullQueryHelper(this);
        qdas = new DotActorQDAS(this, DotStub.getInstance(this).getAppDotKey());
        netStatus = new NetStatuChangedBroadCast();
        viewFootDownloadProgressbar.buildDownPackageNamePriority(downloadDataInfo.packageName);
        viewFootDownloadProgressbar.buildAllow4GDown(allow4GDownFlag);

        // When the reported network type code is above 1 and no 4G permission is held, the
        // download waits for the user's choice in the dialog. Otherwise it starts at once.
        if ( netStatus.getNetworkType() > 1 && (!allow4GDownFlag)) {
            isFirstShow4GDialog = true;
            allow4GDownFlag = false;
            if (dot360os != null) {
                dot360os.dot(1111, downloadDataInfo.packageName);
            }
            showNetTipsDialog(downloadDataInfo.packageName, downloadDataInfo.iconUrl, downloadDataInfo.showName);
        }
        else {
            Log.e(TAG,"[getDataAndInitView][pkg to down]"+downloadDataInfo.packageName);

            viewFootDownloadProgressbar.downStart();
        }
    }



    final void showSpaceNotEnoughTips() {
        CharSequence tips = getText(R.string.toast_not_space);
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }

    /**
     * Each call rebinds the bottom button, replaces its listener and makes it visible. Repeated
     * callbacks therefore leave one listener that opens downloadDataInfo.packageName.
     */
    final void showInstallComplete() {
        TextView view = bindView(R.id.dot_stub_install_market_bottom_complete_button);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Utils utils = new Utils();
                utils.openApp(InstallMarketDownloadActivity.this, downloadDataInfo.packageName);
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    private void showInstallNotActive() {
        TextView view = bindView(R.id.dot_stub_install_market_bottom_complete_button);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    private void initHotAppInfos () {
    }

      ///下载提示
    private void showNetTipsDialog(String downloadPackageName, String iconUrl, String appShowName) {
        DownloadNetTipsDialog dialog = new DownloadNetTipsDialog(this);
        dialog.buildAppIconUrl(iconUrl).buildAppShowName(appShowName);
        // Every key returns true, including Back, so the dialog can only be closed through its two
        // buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return true;
            }
        });
        dialog.setOnClickLisener(new DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener() {
            // Accepting sets the package and the 4G permission on the bar before downStart, so the
            // download runs on the current mobile network.
            @Override public void userNetDataListener() {
                Log.e(TAG,"[getDataAndInitView][allow 4G download]");
                allow4GDownFlag = true;
                viewFootDownloadProgressbar.buildDownPackageName(downloadPackageName);
                viewFootDownloadProgressbar.buildAllow4GDown(true);
                viewFootDownloadProgressbar.downStart();
            }

            // Choosing to wait for Wi-Fi closes the whole screen without starting the download.
            @Override public void waitWiFiListener() {
                InstallMarketDownloadActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * 初始化ImageLoader
     */
    public void doInitImageLoader() {
        ImageLoaderConfiguration.Builder configurationBuilder
            = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // The priority works out to NORM_PRIORITY 5 minus 2, giving 3, so image loading threads
        // run below normal UI work.
        configurationBuilder.threadPriority(Thread.NORM_PRIORITY - 2);
        configurationBuilder.denyCacheImageMultipleSizesInMemory();
        // The disk cache is capped at 10 × 1024 × 1024 = 10,485,760 bytes.
        configurationBuilder.diskCacheSize(10 * 1024 * 1024);
        ImageLoader.getInstance().init(configurationBuilder.build());
    }

    /**
     * The cast is unchecked. A view of the wrong type fails with ClassCastException at the
     * caller's assignment, not inside this method.
     */
    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Records whether HOT_APP_PACKAGE_NAME is installed and its version code into the two fields
     * declared beside it.
     */
    private void checkCloudForlderAPP() {
        AppActiveStateHelper appHelper = new AppActiveStateHelper(this);
        isIntallCloudFolder = appHelper.isAppInstalled(HOT_APP_PACKAGE_NAME);
        versionCodeCloudFolder = appHelper.getAppVersionCode(HOT_APP_PACKAGE_NAME);
    }
}
