/*
 * Shows a list of apps in three groups under sticky headers: recommended apps (group 0), apps from
 * a saved package list or from existing download tasks (group 1), and received app files recorded
 * in the database (group 2). From this list the user can download, install, open or delete them. A
 * worker thread fills appGroupList and headerList while holding the activity's lock, and a handler
 * on the main looper then rebuilds the SoftAdapter from a shallow copy of that list. Query
 * callbacks merge server data into the rows, and download, install and status listeners registered
 * in onCreate and removed in onDestroy redraw single visible rows in place. The group-1 package
 * list is kept as a small JSON file in internal and external storage, read at start and rewritten
 * or deleted as rows change.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.DotStub.QueryBuilder;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.querry.BullQueryHelper;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.download.IAppStatusListener;
import com.qihoo360.transfer.download.INetStatusListener;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.IAppInstallManagerListener;
import com.qihoo360.transfer.util.Utils;
import com.dalrira.android.app.QKAlertDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * The activity's monitor is shared: initData is synchronized on the instance and both query
 * callbacks synchronize on it, so building the lists and merging query results never interleave.
 */
public class ReceiveSoftActivity extends BaseActivity {

    /**
     * One header per group. headerList holds them in group order, so headerList.get(groupIndex)
     * and the tag both identify the same group. count is the number shown in parentheses and is
     * adjusted by hand as rows are added, merged or deleted. isEditMode switches that group's rows
     * between the action button and a checkbox.
     */
    class HeaderInfo {
        int count;
        String titleText;
        String rightText;
        boolean isEditMode;
        int tag;
    }

    /**
     * One list row. Groups 0 and 1 keep their data in downAppInfo from the download library, and
     * group 2 keeps a database record in appInfo, so code reading a row must pick the field by
     * groupIndex. isSelected only matters while the group's header is in edit mode.
     */
    class GroupAppInfo {
        int groupIndex;//0:热门推荐 1：闪传 2：本地安装
        DataInfo downAppInfo;
        History_FileInfo appInfo;
        boolean isSelected;
    }


    private DataBuilder dataBuilder;
    private static final String TAG = "ReceiveSoftActivity";


    private TextView loading_text;
    private TextView menu_title;
    private RelativeLayout menu_back;
    private RelativeLayout menu_right;
    private TextView title_right;

    private RelativeLayout rl_no_data;

    /**
     * Three headers, added by initData in recommended, download, local order. SoftAdapter indexes
     * this list by groupIndex, so that order must match the group numbers 0, 1 and 2.
     */
    List<HeaderInfo> headerList = new ArrayList<HeaderInfo>();
    /**
     * Master row list. Rows must stay contiguous by group because the sticky list draws a header
     * wherever getHeaderId changes. Group-1 rows are appended first, local rows after them, and
     * recommended rows are inserted at the front, which keeps the groups in 0, 1, 2 order.
     */
    ArrayList<GroupAppInfo> appGroupList = new ArrayList<>();
    QueryBuilder builder;

    /**
     * Download builder on which initListener registers multiTaskListener; the download methods
     * below fetch the builder again from DotStub and store it here.
     */
    DownloadMultiTaskBuiler multiTaskBuiler;

    /**
     * Null until initView first runs; every update method checks it before touching the list.
     */
    private SoftAdapter softAdapter;

    /**
     * Receives the recommended-app query started by initTopIntroduceApp. At most three results
     * become group-0 rows, each inserted at index 0. For example, results A, B, C, D give rows C,
     * B, A ahead of all others and a header count of 3.
     */
    private QueryCallbackListenerAdapter queryCallbackListener = new QueryCallbackListenerAdapter() {
        @Override
        public void responseAppInfo(final List<DataInfo> appInfoLists) {
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
            synchronized (ReceiveSoftActivity.this) {
            if (appInfoLists == null || appInfoLists.size() <= 0) {
                return;
            }
            int addCount = 0;
            for (DataInfo info : appInfoLists) {
                GroupAppInfo gpi = new GroupAppInfo();
                gpi.groupIndex = 0;
                gpi.downAppInfo = info;
                addCount++;
                appGroupList.add(0, gpi);
                if (addCount >= 3) {
                    break;
                }
            }
            // The lock waits for initData, so the recommended header is already in headerList.
            if (addCount > 0) {
                for (HeaderInfo headerInfo : headerList) {
                    if (headerInfo.tag == HEADER_TAG_TUIJIAN) {
                        headerInfo.count = addCount;
                        // Only the count changes in place; the new rows appear once
                        // MSG_REFRESH_LIST makes initView copy appGroupList into a new adapter.
                        mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                        break;
                    }
                }
            }
            }
            }
            });
        }

        @Override
        public void responseJson(String appInfo) {
        }

        @Override
        public void response(int rtnCode, String msg) {

        }
    };


    private final int MSG_REFRESH_LIST = 1001;
    private final int MSG_REFRESH_LIST_DATA = 1002;
    private final int MSG_REFRESH_FLASH_DATA = 1003;
    /**
     * Created during field initialization, which runs on the main thread that constructs the
     * activity, so its messages run on the UI thread. MSG_REFRESH_LIST rebuilds the whole adapter,
     * MSG_REFRESH_LIST_DATA only recopies appGroupList into the existing adapter, and
     * MSG_REFRESH_FLASH_DATA retries the package query.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_FLASH_DATA:
                    checkNeedReq();
                    break;
                case MSG_REFRESH_LIST_DATA:
                    refreshListView();
                    break;
                case MSG_REFRESH_LIST:
                    initView();
                    break;
            }
        }
    };
    private boolean isOnCreate = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_app_list);
        // The layout views must be found before initAllData starts the worker, because its refresh
        // message calls initView, which uses rl_no_data, loading_text and the right menu found in
        // initNavBarView.
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        loading_text = (TextView) findViewById(R.id.loading_text);

        initNavBarView();
        initAllData();
        boolean fromFinish = false;
        try {
            fromFinish = getIntent().getBooleanExtra("fromFinish", false);
        } catch (Throwable t) {
        }
        if (fromFinish) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Warning dialog whose positive button opens network settings. When Utils.isQIKUPhone() is
     * true it opens a device-specific SIM settings screen, otherwise the system settings page. If
     * starting the screen throws, for example because the component is absent, the catch falls
     * back to the system settings page. The dialog is shown only while the activity is not
     * finishing.
     */
    final void showAskNetDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(ReceiveSoftActivity.this);
        builder.setTitle(getString(R.string.titlebar_warn_title), Gravity.CENTER);
        builder.setMessage(getString(R.string.nets_lt_unused));
        builder.setPositiveButton(getString(R.string.go_set),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent();
                            if (com.qihoo360.feichuan.util.Utils.isQIKUPhone()) {
                                intent.setComponent(new ComponentName("com.dalrira.phonesettings", "com.dalrira.simsettings.SimSettings"));
                                startActivityForResult(intent, 0);
                            } else {
                                intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, 0);
                            }
                        } catch (Throwable t) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    }
                });
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        QKAlertDialog qkDialog = builder.create();
        qkDialog.setCanceledOnTouchOutside(false);

        if (!isFinishing() && !qkDialog.isShowing())
            qkDialog.show();
    }

    /**
     * Runs on every MSG_REFRESH_LIST. It creates a fresh SoftAdapter over a copy of appGroupList
     * and sets it on the list; the header edit flags live in headerList and so carry over. With no
     * rows the right menu is hidden and the loading text becomes the no-data message.
     */
    final void initView() {
        if (appGroupList != null && appGroupList.size() > 0) {
            rl_no_data.setVisibility(View.GONE);
            menu_right.setVisibility(View.VISIBLE);
        } else {
            menu_right.setVisibility(View.GONE);
            loading_text.setText(R.string.no_data);
        }
        softAdapter = new SoftAdapter(this);
        softAdapter.setDataAndRefresh(appGroupList);
        app_list_view = (StickyListHeadersListView) findViewById(R.id.app_list_view);
        app_list_view.setAdapter(softAdapter);
    }

    /**
     * Persists the group-1 package list. The external copy is deleted first, then the list is
     * written as a JSON array of objects with pkgName and showName, the same file and keys
     * loadAppList reads. A null or empty list deletes the internal file instead. Example: one
     * entry with package p and name n writes [{pkgName: p, showName: n}].
     */
    final void saveFlashJson(List<DataInfo> infos) {
        if (Utils.hadSdCard()) {
            try {
                String outDir = Utils.getOutStoragePath() + DataUtils.getSavePathByType("AppFlash");
                String savePath = outDir + File.separator + "flashApp";
                File outFile = new File(savePath);
                if (outFile.exists()) {
                    outFile.delete();
                }
            } catch (Throwable t) {

            }
        }
        String saveDir = DataUtils.getSavePath("AppFlash");
        File file = new File(saveDir + File.separator + "flashApp");
        JSONArray array = new JSONArray();
        JSONObject obj = null;
        try {
            if (infos != null && infos.size() > 0) {
                for (DataInfo info : infos) {
                    obj = new JSONObject();
                    obj.put("pkgName", info.packageName);
                    obj.put("showName", info.showName);
                    array.put(obj);
                }
                FileUtils.writeJsonToFile(array.toString(), file);
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Throwable t) {

            Log.e(TAG, "[saveFlashJson][Throwable]" + t);
        }
    }

    /**
     * Recopies appGroupList into the current adapter; initView must have run first, because
     * softAdapter is created there.
     */
    final void refreshListView() {
        softAdapter.setDataAndRefresh(appGroupList);
    }

    /**
     * 加载数据
     */
    private void initAllData() {
        // Listeners are registered before the worker starts; events that arrive before initView
        // creates softAdapter are dropped by the null checks in the update methods.
        initListener();
        new Thread() {
            @Override
            public void run() {
                initData();
                // initData has already posted MSG_REFRESH_LIST, so the view is built twice; the
                // second build copies whatever changed in between.
                mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Undoes every registration made in initListener before the activity is torn down.
        unregisterListener();
        super.onDestroy();
    }


    /**
     * Synchronized on the activity, the same monitor the query callbacks take on the UI thread, so
     * those callbacks wait until all groups and headers exist. The order matters: group-1 rows are
     * built before local rows so initLocalApp can drop records that duplicate a group-1 package.
     * Both come before initTopIntroduceApp so their packages are filtered out of the
     * recommendations. Headers are added after the rows, in tag order 0, 1, 2.
     */
    final synchronized void initData() {
        final HeaderInfo localInfo = new HeaderInfo();
        localInfo.count = 0;
        localInfo.titleText = "热门推荐";
        localInfo.rightText = "更多";
        localInfo.tag = HEADER_TAG_TUIJIAN;
        final HeaderInfo flashInfo = new HeaderInfo();
        flashInfo.count = 0;
        flashInfo.titleText = getString(R.string.text_download);
        flashInfo.rightText = "";
        flashInfo.tag = HEADER_TAG_FLASH;

        final HeaderInfo localAppInfo = new HeaderInfo();
        localAppInfo.count = 0;
        localAppInfo.titleText = getString(R.string.local_app_list);
        localAppInfo.rightText = "";
        localAppInfo.tag = HEADER_TAG_LOCAL;

        // Cleared before initFlashApp, which may set it to true through querryAdList when there is
        // nothing to query.
        isFlashRequesting = false;
        initFlashApp(flashInfo);
        initLocalApp(localAppInfo);
        initTopIntroduceApp();
        headerList.add(localInfo);
        headerList.add(flashInfo);
        headerList.add(localAppInfo);
        mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    private List<History_FileInfo> appFiles = new ArrayList<>();
    /**
     * Tags 0, 1 and 2 equal the groupIndex of the rows each header heads and the header's index in
     * headerList.
     */
    private final int HEADER_TAG_TUIJIAN = 0;

    /**
     * Turns received app records from the database into group-2 rows. A record whose fileName
     * equals the package of an existing group-1 row is deleted from the database and not shown, so
     * a package appears only once. Records whose package is installed get state 1002, the value
     * getView and localAppOpt treat as open rather than install. A failure is logged and keeps the
     * rows added so far.
     */
    private void initLocalApp(final HeaderInfo localAppInfo) {
        try {
            appFiles = DataCenter.getInstance().getDbOperator().getFileInfosByFileType("APP", "recv");
            if (appFiles != null && appFiles.size() > 0) {

                boolean tag;
                for (History_FileInfo file : appFiles) {
                    tag = false;
                    for (GroupAppInfo gai : appGroupList) {
                        if (gai.groupIndex == 1) {
                            if (TextUtils.equals(file.fileName, gai.downAppInfo.packageName)) {
                                tag = true;
                                break;
                            }
                        }
                    }

                    if (tag == true) {
                        DataCenter.getInstance().getDbOperator().deleteFileByMd5(file.md5);
                    } else {
                        if (isInstalled(file.fileName)) {
                            file.state = 1002;
                        }
                        GroupAppInfo gai = new GroupAppInfo();
                        gai.groupIndex = 2;
                        gai.appInfo = file;
                        localAppInfo.count++;
                        appGroupList.add(gai);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "[initData][Throwable]" + t);
        }
    }

    private final int HEADER_TAG_FLASH = 1;

    /**
     * Builds group-1 rows from two sources. First, every entry of the map from executeAllDownTask
     * becomes a row. Then the saved package list is loaded, and each package that is not already a
     * key of downMap becomes a row and is added to flashReqPkgList for the server query. Example:
     * a saved list p1, p2 with a task for p2 gives a task row for p2, a row for p1, and a query
     * for p1 only.
     */
    private void initFlashApp(final HeaderInfo flashInfo) {

        dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();
        flashAppList = new ArrayList<>();
        Map<String, DataInfo> downMap = dataBuilder.executeAllDownTask();
        if (downMap != null) {
            for (String s : downMap.keySet()) {
                GroupAppInfo gai = new GroupAppInfo();
                gai.groupIndex = 1;
                gai.downAppInfo = downMap.get(s);
                // Only finished downloads are checked against installed packages. This app's own
                // package must also reach the task's versionCode, so an older install of itself
                // stays shown as downloaded.
                if (Status.DOWN_COMPLETE == gai.downAppInfo.status) {
                    if (TextUtils.equals(gai.downAppInfo.packageName, TransferApplication.getInstance().getPackageName())) {
                        if (isInstalledByVersion(gai.downAppInfo.packageName, gai.downAppInfo.versionCode)) {
                            gai.downAppInfo.status = Status.INSTALL_COMPLETE;
                        }
                    } else {
                        if (isInstalled(gai.downAppInfo.packageName)) {
                            gai.downAppInfo.status = Status.INSTALL_COMPLETE;
                        }
                    }

                }
                flashInfo.count++;
                appGroupList.add(gai);
            }
        }

        // loadAppList swallows its own read and parse failures, so a missing saved file simply
        // leaves flashAppList empty.
        try {
            loadAppList();
        } catch (Throwable t) {
            Log.e(TAG, "[initFlashApp][Throwable]" + t);
        }

        if (flashAppList != null && flashAppList.size() > 0) {
            int flashCount = flashAppList.size();
            flashReqPkgList = new ArrayList<>();
            for (int i = 0; i < flashCount; i++) {
                String pkgName;
                try {
                    pkgName = flashAppList.get(i).packageName;
                    // Skips packages that already have a task row, so each package appears once in
                    // group 1.
                    if (downMap != null && downMap.containsKey(pkgName)) {
                        continue;
                    }
                    flashReqPkgList.add(pkgName);
                    GroupAppInfo gai = new GroupAppInfo();
                    gai.groupIndex = 1;
                    gai.downAppInfo = flashAppList.get(i);
                    flashInfo.count++;
                    appGroupList.add(gai);
                } catch (Throwable t) {
                    Log.e(TAG, "[initFlashApp][Throwable]" + t);
                    break;
                }
            }
            // Every saved package already has a task, so there is nothing to query; the saved
            // lists and files are cleared and no query runs.
            if (flashReqPkgList == null || flashReqPkgList.size() <= 0) {
                Log.e(TAG, "[initFlashApp][pkgName is 0][clearAppList]");
                clearAppList();
                return;
            }
            querryAdList();
        } else {
            // With no saved list, querryAdList finds flashReqPkgList null or empty and only sets
            // isFlashRequesting.
            querryAdList();
        }
    }

    /**
     * Starts the server query for flashReqPkgList on a new thread, with this app's package and
     * queryCallbackListenerAdapter as the callback, so results arrive in its responseAppInfo. With
     * no packages nothing is queried and isFlashRequesting becomes true, which makes checkNeedReq
     * return without querying.
     */
    private void querryAdList() {
        builder = new QueryBuilder(
                TransferApplication.getInstance());
        builder.buildInstalledApp(TransferApplication.getInstance().getPackageName());
        builder.buildCallbackListener(queryCallbackListenerAdapter);
        if (flashReqPkgList != null && flashReqPkgList.size() > 0) {
            builder.buildByPakgeName(flashReqPkgList.toArray(new String[flashReqPkgList.size()]));
            new Thread() {
                @Override
                public void run() {
                    builder.executeQerryByPkgNamesV3();
                }
            }.start();
        } else {
            isFlashRequesting = true;
        }
    }

    /**
     * Repeats the package query unless one is marked as in progress or no packages remain; the
     * response callback resets isFlashRequesting to false.
     */
    final void checkNeedReq() {
        if (isFlashRequesting) {
            return;
        }
        if (flashReqPkgList != null && flashReqPkgList.size() > 0) {
            builder = new QueryBuilder(
                    TransferApplication.getInstance());
            builder.buildInstalledApp(TransferApplication.getInstance().getPackageName());
            builder.buildCallbackListener(queryCallbackListenerAdapter);
            builder.buildByPakgeName(flashReqPkgList.toArray(new String[flashReqPkgList.size()]));
            new Thread() {
                @Override
                public void run() {
                    builder.executeQerryByPkgNamesV3();
                }
            }.start();
        }
    }

    /**
     * Merges server results for the saved packages into group-1 rows. Rows are matched by package
     * name and take the name, size, status, paths, URLs, icon and version from the result, with
     * the result's source stored in channel.
     */
    private QueryCallbackListenerAdapter queryCallbackListenerAdapter = new QueryCallbackListenerAdapter() {
        @Override
        public void responseAppInfo(final List<DataInfo> appInfoList) {
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
            synchronized (ReceiveSoftActivity.this) {
            if (appInfoList != null && appInfoList.size() > 0) {
                int flashAppCount = 0;
                for (int i = 0; i < appGroupList.size(); i++) {
                    GroupAppInfo gai = appGroupList.get(i);
                    if (gai.groupIndex == 1) {
                        for (DataInfo di : appInfoList) {
                            if (TextUtils.equals(gai.downAppInfo.packageName, di.packageName)) {
                                gai.downAppInfo.showName = di.showName;
                                gai.downAppInfo.fileSize = di.fileSize;
                                gai.downAppInfo.channel = di.source;
                                gai.downAppInfo.status = di.status;
                                gai.downAppInfo.downPath = di.downPath;
                                gai.downAppInfo.downUrl = di.downUrl;
                                gai.downAppInfo.iconUrl = di.iconUrl;
                                gai.downAppInfo.versionCode = di.versionCode;
                                gai.downAppInfo.versionName = di.versionName;
                                gai.downAppInfo.fileName = di.fileName;
                            }
                        }
                    }
                }

                // Walks backwards so that removing a row does not shift the indices still to be
                // visited. Rows left without a download URL are removed, and rows whose status is
                // NONE are handed to the downloader. Example: three group-1 rows, one of which got
                // no URL, leave two rows and a header count of 2.
                for (int i = appGroupList.size() - 1; i >= 0; i--) {
                    GroupAppInfo gai = appGroupList.get(i);
                    if (gai.groupIndex == 1) {
                        if (TextUtils.isEmpty(gai.downAppInfo.downUrl)) {
                            appGroupList.remove(gai);
                        } else {
                            if (gai.downAppInfo.status == Status.NONE) {
                                addAppToDown(gai.downAppInfo.packageName);
                            }
                        }
                    }
                }
                int flashCount = 0;
                for (int i = 0; i < appGroupList.size(); i++) {
                    GroupAppInfo gai = appGroupList.get(i);
                    if (gai.groupIndex == 1) {
                        flashCount++;
                    }
                }
                for (int i = 0; i < headerList.size(); i++) {
                    HeaderInfo hi = headerList.get(i);
                    if (hi != null) {
                        if (HEADER_TAG_FLASH == hi.tag) {
                            hi.count = flashCount;
                            break;
                        }
                    }
                }
                // After a merge, the saved list and both files are cleared, so the next start has
                // no saved packages to load and builds group 1 from the download tasks alone.
                clearAppList();
                mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
            }
            }
            });
        }

        @Override
        public void responseJson(String appInfo) {
        }

        // Clears isFlashRequesting so that checkNeedReq can query again. Codes -7008, -7007 and
        // -7006 map to toast strings; any other code leaves tip empty and shows nothing.
        @Override
        public void response(final int rtnCode, String msg) {
            isFlashRequesting = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String tip = "";
                    switch (rtnCode) {
                        case -7008:
                            tip = getResources().getString(R.string.drain_out_flow);
                            break;
                        case -7007:
                            tip = getResources().getString(R.string.server_null);
                            break;
                        case -7006:
                            tip = getResources().getString(R.string.network_error);
                            break;
                    }
                    if (!TextUtils.isEmpty(tip)) {
                        Toast.makeText(ReceiveSoftActivity.this, tip, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };

    /**
     * Guards checkNeedReq. querryAdList sets it to true when it has nothing to query, and the
     * response callback resets it.
     */
    boolean isFlashRequesting = false;

    /**
     * Packages from the saved list that have no download task; they are sent to the server and
     * emptied by clearAppList.
     */
    List<String> flashReqPkgList;

    /**
     * Plain presence check: passing an empty version makes isAppInstalled ignore versions.
     */
    public boolean isInstalled(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return isAppInstalled(pkgName, "");
    }

    public boolean isInstalledByVersion(String pkgName, String versionCode) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return isAppInstalled(pkgName, versionCode);
    }

    /**
     * Looks the package up in the package manager; a failed lookup leaves info null. Without a
     * version, the result is whether the lookup succeeded. With a version, the parsed value is
     * compared with the installed versionCode: 120 against an installed 110 returns false, and
     * against 130 returns true.
     */
    public boolean isAppInstalled(String pkgName, String versionCode) {
        PackageInfo info = null;
        try {
            info = this.getPackageManager().getPackageInfo(pkgName, 0);

        } catch (Throwable e) {
        }

        if (TextUtils.isEmpty(versionCode)) {
            if (info != null) {
                return true;
            }
        } else {
            try {
                long vC = Long.parseLong(versionCode);
                if (vC > info.versionCode) {
                    return false;
                }
            } catch (Throwable e) {
            }
            return true;
        }

        return false;
    }


    /**
     * Empties the saved package list and the query list and deletes the internal and external
     * flashApp files. Both callers run it only after flashReqPkgList has been assigned, which the
     * clear call relies on.
     */
    final void clearAppList() {
        flashAppList.clear();
        flashAppList = new ArrayList<>();
        flashReqPkgList.clear();
        flashReqPkgList = new ArrayList<>();
        String saveDir = DataUtils.getSavePath("AppFlash");
        File file = new File(saveDir + File.separator + "flashApp");
        if (file.exists()) {
            file.delete();
        }
        String outDir = Utils.getOutStoragePath() + DataUtils.getSavePathByType("AppFlash");
        String savePath = outDir + File.separator + "flashApp";
        File outFile = new File(savePath);
        if (outFile.exists()) {
            outFile.delete();
        }
    }

    /**
     * Packages loaded from the saved files, without duplicate package names. initFlashApp and
     * clearAppList reset it, and deleteAllSelectedItem trims it.
     */
    List<DataInfo> flashAppList = new ArrayList<>();

    /**
     * Reads one flashApp file, internal or external, and appends its entries to flashAppList,
     * skipping package names already present. Any failure, such as a missing file or malformed
     * JSON, is swallowed and keeps the entries parsed before it.
     */
    private void loadAppList(final boolean isInner) {
        String saveDir = DataUtils.getSavePath("AppFlash");
        if (!isInner) {
            saveDir = Utils.getOutStoragePath() + DataUtils.getSavePathByType("AppFlash");
        }
        File file = new File(saveDir + File.separator + "flashApp");
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            reader = new BufferedReader(new InputStreamReader(bis));
            StringBuffer buffer = new StringBuffer();
            while (reader.ready()) {
                buffer.append((char) reader.read());
            }
            String jsonString = buffer.toString();
            if (jsonString == null) {
            } else {
                jsonString = jsonString.trim();
            }
            JSONArray mJsonArray = new JSONArray(jsonString);
            if (mJsonArray.length() > 0) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    DataInfo dataInfo = new DataInfo();
                    JSONObject appInfo = mJsonArray.getJSONObject(i);
                    dataInfo.packageName = appInfo.getString("pkgName");
                    dataInfo.showName = appInfo.getString("showName");
                    boolean tag = false;
                    for (DataInfo d : flashAppList) {
                        if (TextUtils.equals(d.packageName, dataInfo.packageName)) {
                            tag = true;
                            break;
                        }
                    }
                    if (!tag) {
                        flashAppList.add(dataInfo);
                    }
                }
            }
        } catch (Throwable e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Reads the internal file first, so when both files list the same package the internal entry
     * is kept. The external file is read only when a card is present.
     */
    private void loadAppList() {
        loadAppList(true);
        if (Utils.hadSdCard()) {
            loadAppList(false);
        }
    }

    // Queries recommended apps, leaving out the packages already listed.
    private void initTopIntroduceApp() {
        BullQueryHelper helper = new BullQueryHelper(FastTransferApplication.getInstance());
        List<String> filterPkgList = new ArrayList<>();
        // At this point only group-1 rows carry downAppInfo, because local rows use appInfo and
        // recommended rows come later, so the filter holds the download and saved packages.
        for (int i = 0; i < appGroupList.size(); i++) {
            GroupAppInfo gai = appGroupList.get(i);
            if (gai.downAppInfo != null) {
                filterPkgList.add(gai.downAppInfo.packageName);
            }
        }
        helper.setQueryListener(queryCallbackListener);
        helper.setFilterPackageNameList(filterPkgList);
        helper.executeQerryByPkgNames();
    }

    /**
     * Registers four listeners: download progress and status on the multi-task builder, install
     * events on InstallTaskManager, and app and network status on DownLoadManager.
     * unregisterListener removes the same objects.
     */
    private void initListener() {
        multiTaskBuiler = DotStub.getInstance(
                TransferApplication.getInstance()).getDownloadMTBuilder();
        multiTaskBuiler.buildCallbackListener(multiTaskListener);
        InstallTaskManager.getInstance().addAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().addAppStatusListener(iAppListener);
        DownLoadManager.getInstance().addNetStatusListener(iNetListener);
    }

    private void unregisterListener() {
        // Everything is inside the try, so a failed removal cannot stop onDestroy from reaching
        // super.onDestroy.
        try {
            if (multiTaskBuiler != null) {
                multiTaskBuiler.removeCallbackListener(multiTaskListener);
            }
            InstallTaskManager.getInstance().removeAppInstallListener(iAppInstallManagerListener);
            DownLoadManager.getInstance().removeAppStatusListener(iAppListener);
            DownLoadManager.getInstance().removeNetStatusListener(iNetListener);
        } catch (Throwable t) {

        }

    }

    private INetStatusListener iNetListener = new INetStatusListener() {
        @Override
        public void onNetStatus(int status) {
        }
    };

    /**
     * Moves download callbacks to the UI thread. DOWN_COMPLETE goes to updateWithDownComplete and
     * every other status to updateWithDownProgress, which redraws only for wait, progress and
     * suspend.
     */
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {
        @Override
        public void update(Map<String, DataInfo> taskMap) {
        }

        @Override
        public void updateProgress(final DataInfo info) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateWithDownProgress(info);
                }
            });
        }

        @Override
        public void updateStatus(final DataInfo info) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (Status.DOWN_COMPLETE == info.status) {
                        updateWithDownComplete(info);
                    } else {
                        updateWithDownProgress(info);
                    }
                }
            });
        }

        @Override
        public void updateStatus(final String pkgName, Status status, int code) {
        }
    };

    /**
     * Turns four statuses into the int codes that updateSingleList takes: DOWN_FAIL 1006,
     * DOWN_START 1003, INSTALL_ING 1009 and INSTALL_COMPLETE 1002. Other statuses and progress
     * changes are ignored here, because progress reaches the list through multiTaskListener.
     */
    private IAppStatusListener iAppListener = new IAppStatusListener() {

        @Override
        public void onAppStatusChange(final String pkg, final Status status, long totalSize) {
            if (status == Status.DOWN_FAIL) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSingleList(pkg, 1006);
                    }
                });
            } else if (status == Status.DOWN_START) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateSingleList(pkg, 1003);
                    }
                });
            } else if (status == Status.INSTALL_ING) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateSingleList(pkg, 1009);
                    }
                });
            } else if (status == Status.INSTALL_COMPLETE) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateSingleList(pkg, 1002);
                    }
                });
            }
        }

        @Override
        public void onAppProgressChange(final String pkg, final long totalSize, final long downSize, final long speed) {

        }
    };

    /**
     * Only the installing event is handled. It gives the first matching row code 1009, the same
     * code iAppListener sends for INSTALL_ING.
     */
    private IAppInstallManagerListener iAppInstallManagerListener = new IAppInstallManagerListener() {
        @Override
        public void onAppInstalling(final String pkgName) {
            updateWithStateByPkg(pkgName);
        }

        @Override
        public void onAppInstalled(String pkgName) {

        }

        @Override
        public void onAppInstallFailed(String pkgName) {

        }
    };


    /**
     * Stops at the first row with downAppInfo whose package matches, in any group, and redraws
     * only that row's button if it is visible.
     */
    public void updateWithStateByPkg(String pkg) {
        if (softAdapter == null) {
            return;
        }
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        if (appGroupList != null && appGroupList.size() > 0) {
            for (int i = 0; i < appGroupList.size(); i++) {
                DataInfo downAppInfo = appGroupList.get(i).downAppInfo;
                if (downAppInfo != null && TextUtils.equals(pkg, downAppInfo.packageName)) {
                    softAdapter.updateBtnState(i, 1009);
                    return;
                }
            }
        }
    }

    /**
     * Marks the first matching group 0 or 1 row as downloaded and gives its button code 1004.
     * progressSize is set to fileSize, so a later progress draw reads 100 percent. The index comes
     * from appGroupList, so it matches an adapter row only while the adapter holds a current copy.
     */
    public void updateWithDownComplete(DataInfo info) {
        if (softAdapter == null) {
            return;
        }
        if (info == null) {
            return;
        }
        if (appGroupList != null && appGroupList.size() > 0) {
            for (int i = 0; i < appGroupList.size(); i++) {
                GroupAppInfo gai = appGroupList.get(i);
                if (1 == gai.groupIndex || gai.groupIndex == 0) {
                    if (TextUtils.equals(info.packageName, gai.downAppInfo.packageName)) {
                        gai.downAppInfo.downPath = info.downPath;
                        gai.downAppInfo.fileSize = info.fileSize;
                        gai.downAppInfo.progressSize = info.fileSize;
                        gai.downAppInfo.showName = info.showName;
                        gai.downAppInfo.fileName = info.fileName;
                        gai.downAppInfo.status = Status.DOWN_COMPLETE;
                        softAdapter.updateBtnState(i, 1004);
                        return;
                    }
                }

            }
        }
    }

    /**
     * Copies size, progress, name, path and status into the first matching group 0 or 1 row and
     * redraws it: code 1008 for DOWN_WAIT, the progress bar with speed for DOWN_PROGRESS, and code
     * 1007 for DOWN_SUSPEND. Other statuses only update the row's data and show on the next full
     * redraw.
     */
    public void updateWithDownProgress(DataInfo info) {
        if (softAdapter == null) {
            return;
        }
        if (info == null) {
            return;
        }
        if (appGroupList != null && appGroupList.size() > 0) {
            for (int i = 0; i < appGroupList.size(); i++) {
                GroupAppInfo gai = appGroupList.get(i);
                if (1 == gai.groupIndex || gai.groupIndex == 0) {
                    if (TextUtils.equals(info.packageName, gai.downAppInfo.packageName)) {
                        gai.downAppInfo.downPath = info.downPath;
                        gai.downAppInfo.fileSize = info.fileSize;
                        gai.downAppInfo.progressSize = info.progressSize;
                        gai.downAppInfo.showName = info.showName;
                        gai.downAppInfo.status = info.status;
                        switch (info.status) {
                            case DOWN_WAIT:
                                softAdapter.updateBtnState(i, 1008);
                                break;
                            case DOWN_PROGRESS:
                                softAdapter.updatePb(i, info.speed);
                                break;
                            case DOWN_SUSPEND:
                                softAdapter.updateBtnState(i, 1007);
                                break;
                        }
                        return;
                    }
                }

            }
        }
    }

    /**
     * Unlike the methods above, walks the adapter's own rows and updates every match, not only the
     * first. Group-2 rows store the raw code in appInfo.state, while download rows store the
     * Status that getStatusDataInfo maps it to. Rows with no package name in either field are
     * skipped.
     */
    final void updateSingleList(String pkg, int btnState) {
        if (softAdapter == null) {
            return;
        }
        if (softAdapter.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < softAdapter.getCount(); i++) {
            GroupAppInfo gai = (GroupAppInfo) softAdapter.getItem(i);
            if (gai != null && ((gai.appInfo != null && !TextUtils.isEmpty(gai.appInfo.fileName)) || (gai.downAppInfo != null && !TextUtils.isEmpty(gai.downAppInfo.packageName)))) {
                if (gai.appInfo != null && TextUtils.equals(gai.appInfo.fileName, pkg)) {
                    gai.appInfo.state = btnState;
                    softAdapter.updateBtnState(i, btnState);
                }
                if (gai.downAppInfo != null && TextUtils.equals(gai.downAppInfo.packageName, pkg)) {
                    Status status = getStatusDataInfo(btnState);
                    gai.downAppInfo.status = status;
                    softAdapter.updateBtnState(i, btnState);
                }
            }
        }
    }

    StickyListHeadersListView app_list_view;

    /**
     * Back finishes the activity. The right menu's visibility is set later by initView from
     * whether any rows exist, while its text view stays hidden.
     */
    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.rl_nav_back);
        menu_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menu_title = (TextView) findViewById(R.id.title_center_tx);
        menu_title.setText(R.string.download_more);
        menu_right = (RelativeLayout) findViewById(R.id.rl_right_menu);
        title_right = (TextView) findViewById(R.id.tv_right);
        title_right.setVisibility(View.GONE);
    }

    /**
     * Converts the int button codes used in this class to a Status through DownLoadManager.
     */
    final Status getStatusDataInfo(int state) {
        return DownLoadManager.getStatusFromInt(state);
    }

    private final int HEADER_TAG_LOCAL = 2;

    /**
     * List adapter over a copy of appGroupList, with one sticky header per group whose header id
     * is the groupIndex. Each row shows an action button whose text follows the row's status, or a
     * checkbox while its group is in edit mode. updateBtnState and updatePb redraw one visible row
     * without rebuilding the list.
     */
    public class SoftAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private ArrayList<GroupAppInfo> dataList = new ArrayList<GroupAppInfo>();
        private Context mContext;

        public SoftAdapter(Context context) {
            super();
            this.mContext = context;
        }

        /**
         * ArrayList.clone makes a shallow copy. Rows are shared with appGroupList, so field
         * changes show in both lists, but rows added to or removed from appGroupList are seen here
         * only after the next call.
         */
        public void setDataAndRefresh(ArrayList<GroupAppInfo> listData) {
            dataList = (ArrayList<GroupAppInfo>) listData.clone();
            notifyDataSetChanged();
        }

        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            HeaderHolder headerHolder;
            if (convertView == null) {
                headerHolder = new HeaderHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sticky_header, parent, false);
                headerHolder.tvTitle = (TextView) convertView.findViewById(R.id.header_content);
                headerHolder.tvRight = (TextView) convertView.findViewById(R.id.header_more);
                headerHolder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                headerHolder.rl_group_edit = (RelativeLayout) convertView.findViewById(R.id.rl_group_edit);
                headerHolder.tv_group_selelct_all = (TextView) convertView.findViewById(R.id.tv_group_selelct_all);
                headerHolder.tv_group_del_all = (TextView) convertView.findViewById(R.id.tv_group_del_all);
                headerHolder.tv_group_cancel = (TextView) convertView.findViewById(R.id.tv_group_cancel);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }
            // The header id is the groupIndex, which is also the header's index in headerList.
            final int headerIndex = (int) getHeaderId(position);
            final GroupAppInfo gpi = dataList.get(position);
            final HeaderInfo headerInfo = headerList.get(headerIndex);
            StringBuilder strBuilderTitle = new StringBuilder();
            strBuilderTitle.append(headerInfo.titleText).append("(").append(headerInfo.count).append(")");
            headerHolder.tvTitle.setText(strBuilderTitle.toString());
            // An empty rightText marks an editable group (groups 1 and 2). The recommended header
            // shows its own text, and clicking it opens another screen instead of entering edit
            // mode.
            if (TextUtils.isEmpty(headerInfo.rightText)) {
                headerHolder.tvRight.setText(R.string.text_edit_mode);
                setEditViewVisible(headerHolder, headerInfo.isEditMode);
            } else {
                headerHolder.tvRight.setText(headerInfo.rightText);
            }
            // Listeners are set on every bind because a recycled header view may now show another
            // group; each one captures this bind's headerInfo, headerIndex and row.
            headerHolder.tv_group_cancel.setTag(headerHolder);
            headerHolder.tv_group_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HeaderHolder holder = (HeaderHolder) v.getTag();
                    headerInfo.isEditMode = false;
                    setEditViewVisible(holder, false);
                    setAllItemSelect(false, headerIndex);
                    notifyDataSetChanged();
                }
            });
            headerHolder.tv_group_del_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes from the adapter list and from appGroupList together; when no rows
                    // remain, a full rebuild shows the no-data state.
                    deleteAllSelectedItem(gpi.groupIndex);
                    notifyDataSetChanged();
                    if (appGroupList == null || appGroupList.size() <= 0) {
                        mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                    }
                }
            });
            headerHolder.tv_group_selelct_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllItemSelect(true, headerIndex);
                    notifyDataSetChanged();
                }
            });

            headerHolder.tvRight.setTag(headerHolder);
            headerHolder.tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (TextUtils.isEmpty(headerInfo.rightText)) {
                        if (v.getTag() instanceof HeaderHolder) {
                            setEditViewVisible((HeaderHolder) v.getTag(), true);
                            headerInfo.isEditMode = true;
                            notifyDataSetChanged();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ReceiveSoftActivity.this, PreDownLoadActiviry.class);
                        // Leaving finishes this screen, so coming back creates a new instance that
                        // loads everything again.
                        startActivity(intent);
                        ReceiveSoftActivity.this.finish();
                    }
                }
            });
            return convertView;
        }

        /**
         * Called with headerIndex, which equals the groupIndex, so it flags every row of one
         * group.
         */
        final void setAllItemSelect(boolean isSelected, int groupIndex) {
            for (GroupAppInfo gai : dataList) {
                if (gai.groupIndex == groupIndex) {
                    gai.isSelected = isSelected;
                }
            }
        }

        /**
         * Removes the group's selected rows from the adapter's list and appGroupList, together with their download
         * tasks, files and records, and decrements the matching header count once per row. Only
         * groups 1 and 2 reach this, since only headers with an empty rightText enter edit mode.
         */
        final void deleteAllSelectedItem(int groupIndex) {
            // Walks backwards so that removing the current row does not skip the next one.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                GroupAppInfo gai = dataList.get(i);
                if (gai != null && groupIndex == gai.groupIndex) {
                    if (gai.isSelected) {
                        dataList.remove(gai);
                        appGroupList.remove(gai);
                        // Decides which header loses a count. It is the download group when the
                        // row was in the saved list or had a download file, and the local group
                        // when the row had a saved file; local wins if both apply. If neither
                        // applies, no count changes.
                        int headerTag = -1;
                        if (gai.downAppInfo != null) {
                            if (flashAppList != null && flashAppList.size() > 0) {
                                boolean find = false;
                                DataInfo findD = null;
                                for (DataInfo d : flashAppList) {
                                    if (TextUtils.equals(d.packageName, gai.downAppInfo.packageName)) {
                                        find = true;
                                        findD = d;
                                        break;
                                    }
                                }
                                if (find) {
                                    flashAppList.remove(findD);
                                    if (flashReqPkgList != null && flashReqPkgList.size() > 0 && flashReqPkgList.contains(findD.packageName)) {
                                        flashReqPkgList.remove(findD.packageName);
                                    }
                                    // Rewrites the saved list at once, so a restart does not bring
                                    // the deleted package back.
                                    saveFlashJson(flashAppList);
                                    headerTag = HEADER_TAG_FLASH;
                                }
                            }
                            if (!TextUtils.isEmpty(gai.downAppInfo.downPath)) {
                                try {
                                    // Removes the download task as well as its file. Failures are
                                    // logged, and the row stays removed.
                                    multiTaskBuiler.delTaskByPkgName(gai.downAppInfo.packageName, gai.downAppInfo.downUrl);
                                    File file = new File(gai.downAppInfo.downPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } catch (Throwable t) {
                                    Log.e(TAG, "[deleteAllSelectedItem][Throwable]" + t);
                                }
                                headerTag = HEADER_TAG_FLASH;
                            }
                        }

                        if (gai.appInfo != null && !TextUtils.isEmpty(gai.appInfo.savePath)) {
                            DataCenter.getInstance().getDbOperator().deleteFileByMd5(gai.appInfo.md5);
                            File file = new File(gai.appInfo.savePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            headerTag = HEADER_TAG_LOCAL;
                        }
                        // Decrements at most one header per removed row; removing two selected
                        // local rows turns a count of 5 into 3.
                        for (HeaderInfo headerInfo : headerList) {
                            if (headerTag >= 0) {
                                if (headerInfo.tag == headerTag) {
                                    headerInfo.count--;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * The edit controls and the right-hand text are never shown together.
         */
        final void setEditViewVisible(HeaderHolder headerHolder, boolean isVisible) {
            headerHolder.rl_group_edit.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            headerHolder.tvRight.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }

        @Override
        public long getHeaderId(int position) {
            // Rows must be grouped contiguously for this id to give exactly one header per group.
            return dataList.get(position).groupIndex;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a view only when none is recycled. The button listener set at that point reads
         * the position from the button's tag, which is refreshed on every bind, so a recycled view
         * acts on its current row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_app_item, parent, false);
                holder.btnAppOpt = (Button) convertView.findViewById(R.id.btnDownload);
                holder.tvAppTitle = (TextView) convertView.findViewById(R.id.tvAppTitle);
                holder.tvAppContent = (TextView) convertView.findViewById(R.id.tvAppContent);
                holder.tvSpeed = (TextView) convertView.findViewById(R.id.tvSpeed);
                holder.imgAppIcon = (ImageView) convertView.findViewById(R.id.imgAppIcon);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
                holder.pb_bottom = (ProgressBar) convertView.findViewById(R.id.pb_bottom);
                holder.checkBox.setVisibility(View.GONE);
                holder.btnAppOpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtnClick(v);
                    }
                });
                holder.position = position;
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.checkBox.setTag(position);
            holder.btnAppOpt.setTag(position);
            // Options are rebuilt on each bind; a loading icon or an empty icon URI shows
            // adv_default.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.adv_default)
                    .showImageForEmptyUri(R.drawable.adv_default) //设置图片Uri为空时显示的图片
                    .build();
            holder.tvSpeed.setText("");
            final GroupAppInfo gai = dataList.get(position);
            // Toggles the row's selection and redraws; the checkbox is visible only in edit mode.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gai.isSelected = !gai.isSelected;
                    notifyDataSetChanged();
                }
            });
            // Indexes headerList by groupIndex, which relies on the header order set in initData.
            if (headerList.get(gai.groupIndex).isEditMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.btnAppOpt.setVisibility(View.GONE);
                holder.checkBox.setSelected(gai.isSelected);
            } else {
                holder.btnAppOpt.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
            // Local rows show open for state 1002 and install otherwise, and their icon is the
            // thumbnail file loaded through a file URI.
            if (2 == gai.groupIndex) {
                holder.pb_bottom.setVisibility(View.GONE);
                if (gai.appInfo.state == 1002) {
                    holder.btnAppOpt.setText(getString(R.string.download_open));
                } else {
                    holder.btnAppOpt.setText(getString(R.string.download_install));
                }
                holder.tvAppTitle.setText(gai.appInfo.fileDisplayName);
                holder.tvAppContent.setText(Utils.calcSize(gai.appInfo.fileSize));
                try {
                    ImageLoader.getInstance().displayImage(
                            "file://" + gai.appInfo.fileThumbUrl, holder.imgAppIcon,
                            options);
                } catch (Throwable t) {
                    // If ImageLoader throws, for example because it was not initialized, it is
                    // initialized and the display is tried once more; a second failure is ignored.
                    try {
                        TransferApplication.getInstance().doInitImageLoader();
                        ImageLoader.getInstance().displayImage(
                                "file://" + gai.appInfo.fileThumbUrl, holder.imgAppIcon,
                                options);
                    } catch (Throwable t1) {
                    }
                }
            } else if (gai.groupIndex == 0) {
                // Recommended and download rows are drawn the same way: the progress bar shows
                // only while downloading, and getResIdByState picks the button text.
                if (Status.DOWN_PROGRESS == gai.downAppInfo.status) {
                    holder.pb_bottom.setVisibility(View.VISIBLE);
                } else {
                    holder.pb_bottom.setVisibility(View.GONE);
                }
                int textDowT = getResIdByState(gai.downAppInfo.status);
                holder.btnAppOpt.setText(textDowT);
                holder.tvAppTitle.setText(gai.downAppInfo.showName);
                holder.tvAppContent.setText(Utils.calcSize(gai.downAppInfo.fileSize));
                try {
                    ImageLoader.getInstance().displayImage(
                            gai.downAppInfo.iconUrl, holder.imgAppIcon,
                            options);
                } catch (Throwable t) {
                    try {
                        TransferApplication.getInstance().doInitImageLoader();
                        ImageLoader.getInstance().displayImage(
                                gai.downAppInfo.iconUrl, holder.imgAppIcon,
                                options);
                    } catch (Throwable t1) {
                    }
                }

            } else if (1 == gai.groupIndex) {
                if (Status.DOWN_PROGRESS == gai.downAppInfo.status) {
                    holder.pb_bottom.setVisibility(View.VISIBLE);
                } else {
                    holder.pb_bottom.setVisibility(View.GONE);
                }
                int textDowT = getResIdByState(gai.downAppInfo.status);
                holder.btnAppOpt.setText(textDowT);
                holder.tvAppTitle.setText(gai.downAppInfo.showName);
                holder.tvAppContent.setText(Utils.calcSize(gai.downAppInfo.fileSize));
                try {
                    ImageLoader.getInstance().displayImage(
                            gai.downAppInfo.iconUrl, holder.imgAppIcon,
                            options);
                } catch (Throwable t) {
                    try {
                        TransferApplication.getInstance().doInitImageLoader();
                        ImageLoader.getInstance().displayImage(
                                gai.downAppInfo.iconUrl, holder.imgAppIcon,
                                options);
                    } catch (Throwable t1) {
                    }
                }

            }
            return convertView;
        }

        /**
         * Maps a status to the button text; null, NONE, DOWN_FAIL, DOWN_START and any unlisted
         * value all show the download text.
         */
        public int getResIdByState(Status status) {
            if (status == null) {
                return R.string.text_download;
            }
            switch (status) {
                case DOWN_WAIT:
                    return R.string.download_wait;
                case DOWN_COMPLETE:
                    return R.string.download_install;
                case INSTALL_COMPLETE:
                    return R.string.download_open;
                case INSTALL_ING:
                    return R.string.download_installing;
                case NONE:
                    return R.string.text_download;
                case DOWN_FAIL:
                    return R.string.text_download;
                case DOWN_PROGRESS:
                    return R.string.downloading;
                case DOWN_SUSPEND:
                    return R.string.continue_download;
                case DOWN_START:
                    return R.string.text_download;
                default:
                    return R.string.text_download;
            }
        }

        /**
         * The tag holds the row position set in getView, and positions outside the list are
         * ignored. For groups 0 and 1 the status picks the action: open when installed, install
         * the downloaded file, cancel a running download, otherwise start a download.
         */
        public void onBtnClick(View v) {
            int position = (int) v.getTag();
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            if (dataList.size() < position + 1) {
                return;
            }
            GroupAppInfo gai = dataList.get(position);
            switch (gai.groupIndex) {
                case 0:
                case 1:
                    if ((gai.downAppInfo.status == Status.INSTALL_COMPLETE)) {
                        String packName = gai.downAppInfo.packageName;
                        openApp(packName);
                    } else if (gai.downAppInfo.status == Status.DOWN_COMPLETE) {
                        String packName = gai.downAppInfo.downPath;
                        installApp(packName);
                    } else if (gai.downAppInfo.status == Status.DOWN_PROGRESS) {
                        String packName = gai.downAppInfo.packageName;
                        cancelDown(packName);
                    } else {

                        flashOrTjAppOpt(gai);
                    }
                    break;
                case 2:
                    localAppOpt(gai);
                    break;
                default:
                    break;

            }

        }

        /**
         * Network status 0 shows a no-network toast. Status 1 downloads directly, and larger
         * values ask the user before using mobile data.
         */
        private void flashOrTjAppOpt(GroupAppInfo gai) {
            if (NetUtils.getNetworkStatus() == 0) {
                tipOnUIToToast(R.string.text_error_net);
                return;
            }
            //有网
            if (NetUtils.getNetworkStatus() == 1) {// Wifi
                toDownloadApp(gai.downAppInfo.packageName);
            } else if (NetUtils.getNetworkStatus() > 1) {// 3g4g
                showTipDownInData(gai.downAppInfo.packageName);
            }
        }


        /**
         * For a group-2 row, state 1002 opens the app using the record's fileName as the package.
         * Otherwise the saved file is installed if it still exists, and a toast is shown if it
         * does not.
         */
        private void localAppOpt(GroupAppInfo gai) {
            if (gai.appInfo.state == 1002) {
                String packName = gai.appInfo.fileName;
                openApp(packName);
            } else {
                History_FileInfo info = gai.appInfo;
                File file = new File(info.savePath);
                if (file.exists()) {
                    installApp(info.savePath);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_install_warn), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Starts the system package installer for an APK path. From Android N, a file URI passed
         * to another app throws, so the file is shared through this app's FileProvider with read
         * and write grants; older versions use a plain file URI. Failures are only logged.
         */
        private void installApp(String savePath) {
            try {
                File file = new File(savePath);
                if (!file.exists()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_install_warn), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                //兼容7.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //provider authorities
                    uri = FileProvider.getUriForFile(TransferApplication.getInstance(),
                            TransferApplication.getInstance().getPackageName() + ".fileprovider", file);
                    //Granting Temporary Permissions to a URI
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            } catch (Throwable t) {
                Log.e("ReceivedAppActivity", "[Throwable][app install 失败]" + t.getLocalizedMessage());
            }
        }

        /**
         * getLaunchIntentForPackage returns null when the package has no launch activity or is not
         * installed. The exception that setFlags then raises is caught and shown as a toast.
         */
        private void openApp(String packName) {
            try {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mContext.startActivity(intent);
            } catch (Throwable t) {
                Log.e("ReceivedAppActivity", "app 打开失败" + t.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.activity_open), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Redraws one row in place. position is an adapter index, and subtracting the first
         * visible position gives the child index: row 12 with row 9 at the top is child 3. Rows
         * above the visible range return early, and so does any index with no child view. The code
         * is mapped to a Status, which drives the progress bar and the button text.
         */
        public void updateBtnState(int position, int btnState) {
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            int firstPosition = app_list_view.getFirstVisiblePosition();
            int wantPosition = position - firstPosition;
            if (wantPosition < 0) {
                return;
            }
            WrapperView wrapperView = (WrapperView) app_list_view.getListChildAt(wantPosition);
            if (wrapperView == null) {
                return;
            }
            if (wrapperView.getItem() == null) {
                return;
            }
            ItemHolder holder = (ItemHolder) wrapperView.getItem().getTag();

            if (holder == null) {
                return;
            }
            Status status = getStatusDataInfo(btnState);
            if (Status.DOWN_PROGRESS == status) {
                holder.pb_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.tvSpeed.setText("");
                holder.pb_bottom.setVisibility(View.GONE);
            }
            int textDowT = getResIdByState(status);
            holder.btnAppOpt.setText(textDowT);
        }

        /**
         * Finds the visible row the same way as updateBtnState, then draws the download progress
         * from the row's stored sizes and the given speed.
         */
        public void updatePb(int position, long speed) {
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            int firstPosition = app_list_view.getFirstVisiblePosition();
            int wantPosition = position - firstPosition;
            if (wantPosition < 0) {
                return;
            }
            WrapperView wrapperView = (WrapperView) app_list_view.getListChildAt(wantPosition);
            if (wrapperView == null) {
                return;
            }
            if (wrapperView.getItem() == null) {
                return;
            }

            ItemHolder holder = (ItemHolder) wrapperView.getItem().getTag();
            if (holder == null) {
                return;
            }
            GroupAppInfo gai = dataList.get(position);
            switch (gai.groupIndex) {
                case 0:
                case 1:
                    if (Status.DOWN_PROGRESS == gai.downAppInfo.status) {
                        holder.pb_bottom.setVisibility(View.VISIBLE);
                        // The percentage is progressSize times 100 divided by fileSize, capped at
                        // 100, or 0 when the size is unknown; 512 of 2048 bytes gives 25.
                        long pro = gai.downAppInfo.fileSize > 0 ? (gai.downAppInfo.progressSize * 100 / gai.downAppInfo.fileSize) : 0;
                        if (pro > 100) {
                            pro = 100;
                        }
                        holder.btnAppOpt.setText(R.string.downloading);
                        holder.pb_bottom.setProgress((int) pro);
                        holder.tvSpeed.setText(Utils.calcSize(speed));
                    } else {
                        holder.pb_bottom.setVisibility(View.GONE);
                        holder.tvSpeed.setText("");
                    }
                    break;
                default:
                    break;
            }
        }

        class HeaderHolder {
            public TextView tvTitle;
            public TextView tvRight;
            public RelativeLayout rlContent;
            public RelativeLayout rl_group_edit;
            public TextView tv_group_selelct_all;
            public TextView tv_group_del_all;
            public TextView tv_group_cancel;
        }

        class ItemHolder {
            public int position;
            public Button btnAppOpt;
            public TextView tvAppTitle;
            public TextView tvAppContent;
            public TextView tvSpeed;
            public ImageView imgAppIcon;
            public ImageView checkBox;
            public ProgressBar pb_bottom;
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread.
     */
    private void tipOnUIToToast(final String tip) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), tip,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as the string version, taking a string resource id.
     */
    private void tipOnUIToToast(final int id) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), id,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showTipDownInData(final String packageName) {
        final QKAlertDialog.Builder builder = new QKAlertDialog.Builder(ReceiveSoftActivity.this);
        builder.setTitle(getString(R.string.titlebar_warn_title));
        builder.setMessage(R.string.nowifi_down);
        builder.setPositiveButton(R.string.continue_download,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toDownloadInData(packageName);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Accepts any connected status, because the user has already confirmed, and calls the
     * two-argument excuteByPackageName with true.
     */
    final void toDownloadInData(String packageName) {
        if (NetUtils.getNetworkStatus() == 0) {
            tipOnUIToToast(R.string.text_error_net);
            return;
        }
        if (NetUtils.getNetworkStatus() > 0) {
            multiTaskBuiler = DotStub.getInstance(
                    getApplicationContext()).getDownloadMTBuilder();
            multiTaskBuiler.excuteByPackageName(packageName, true);
        }
    }

    /**
     * Checks the network again at click time: no connection shows a toast, status 1 downloads at
     * once, and higher statuses go through the confirmation dialog.
     */
    final void toDownloadApp(String packageName) {

        if (NetUtils.getNetworkStatus() == 0) {
            tipOnUIToToast(R.string.text_error_net);
            return;
        }
        if (NetUtils.getNetworkStatus() == 1) {
            multiTaskBuiler = DotStub.getInstance(
                    getApplicationContext()).getDownloadMTBuilder();
            multiTaskBuiler.excuteByPackageName(packageName);
        } else if (NetUtils.getNetworkStatus() > 1) {// 3g4g
            showTipDownInData(packageName);
        }
    }

    /**
     * Starts a download without a network check; the merge callback uses it for rows still in
     * status NONE.
     */
    final void addAppToDown(String packageName) {
        multiTaskBuiler = DotStub.getInstance(
                getApplicationContext()).getDownloadMTBuilder();
        multiTaskBuiler.excuteByPackageName(packageName);
    }

    /**
     * Cancels the package's download; onBtnClick calls it for rows whose status is DOWN_PROGRESS.
     */
    final void cancelDown(String packageName) {
        multiTaskBuiler = DotStub.getInstance(
                getApplicationContext()).getDownloadMTBuilder();
        multiTaskBuiler.cancel(packageName);
    }
}
