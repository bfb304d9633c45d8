/*
 * Shows a list of apps to download, install and open, and keeps the shared downInfoList in step
 * with download-task, install, app-status and network callbacks. onCreate registers those
 * listeners and then starts a background request for the list. initList wraps downInfoList in the
 * adapter, and initDataFromDB merges stored task records into it. Callbacks find the matching
 * entry by URL, position or package, write status and sizes into it, and ask the adapter to
 * repaint that one row. Row clicks come back through prepareAddDownFile and installAppByNomal, and
 * onDestroy removes the listeners.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.download.IAppStatusListener;
import com.qihoo360.transfer.download.INetStatusListener;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.IAppInstallManagerListener;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.util.GlobalThread;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 必备手机应用列表
 */
public class PreDownLoadActiviry extends BaseActivity {
    private static final String TAG            = "PreDownLoadActiviry";
    private              RelativeLayout        menu_back;
    private              TextView              menu_title;
    private              DotStub.DataBuilder   dataBuilder;
    private              NetUtils              netUtils     = null;
    /**
     * Network type read at the end of onCreate.
     */
    int                                        NET          = -1;
    /**
     * Read by the adapter to turn list positions into visible child indexes.
     */
    ListView              downListView   = null;
    PreDownLoadActiviry$DownListAdapter               myAdapter    = null;
    /**
     * Shared by reference with the adapter and read by position from row click listeners; each
     * entry carries the display data and the status code that drives its row.
     */
    List<PreDownLoadActiviry$DownInfo>                downInfoList = new ArrayList<PreDownLoadActiviry$DownInfo>();
    /**
     * Download task builder; callbacks are registered on it in initListener, and row clicks cancel
     * tasks through it by package.
     */
    DotStub.DownloadMultiTaskBuiler multiTaskBuiler;
    /**
     * Single dialog slot: the download prompt is skipped while a dialog is showing, whereas the
     * no-network dialog replaces it.
     */
    QKAlertDialog                   alertDialog   = null;
    private TextView                tvLoading     = null;
    /**
     * Stays true until initList has shown a non-empty list; onResume uses it to skip the refresh
     * before the list exists.
     */
    private boolean                 isOnCreate    = true;
    private ImageView               no_data_img   = null;
    /**
     * Sent with the row position in arg1 and a status in arg2.
     */
    private static final int       MSG_BTN_CLICK                                          = 1001;
    /**
     * Codes 30 to 36 share DownInfo.status with the 100x download codes; when drawing, the adapter
     * turns 30, 32 and 33 into STATUS_APP_INSATLLED and 31 into STATUS_APP_UNINSTALLED.
     */
    private static final int       STATUS_APP_INSTALL                                     = 30;
    private static final int       STATUS_APP_UNINSTALL                                   = 31;
    private static final int       STATUS_APP_REPLASCE                                    = 32;
    static final int               STATUS_APP_INSATLLED                                   = 33;
    private static final int       STATUS_APP_UNINSTALLED                                 = 34;
    private static final int       STATUS_APP_WAITTING                                    = 35;
    static final int               STATUS_APP_INSTALLING                                  = 36;
    private static final int       MSG_NET_REQ_BACK                                       = 1101;
    private static final int       MSG_NET_CHANGED_CALL                                   = 1102;

    /**
     * Mirror of initListener; it must run before the activity goes away so the singleton managers
     * stop calling back into it.
     */
    private void unregistListener() {
        multiTaskBuiler.removeCallbackListener(multiTaskListener);
        InstallTaskManager.getInstance().removeAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().removeAppStatusListener(appStatusListener);
        DownLoadManager.getInstance().removeNetStatusListener(iNetListener);
    }

    private DownloadMultiTaskListener multiTaskListener = new PreDownLoadTaskListener(this);

    private INetStatusListener iNetListener = new PreDownLoadNetStatusListener(this);

    final void onNetChangedCall(int status) {
        //列表中存在状态在 1~4 之间的任务时才提示
        boolean hasActiveTask = false;
        // Status 0 leads to showNoNetDialog, and 2 or 3 lead to showNoWifiDialog. Status 1 and any
        // other value are ignored, and each scan stops at the first qualifying entry.
        switch (status) {
            case 0:
                if (downInfoList != null && downInfoList.size() > 0) {
                    for (int i = 0; i < downInfoList.size(); i++) {
                        PreDownLoadActiviry$DownInfo item = downInfoList.get(i);
                        if (item.status > 0 && item.status <= 4) {
                            hasActiveTask = true;
                            break;
                        }
                    }
                }

                if (hasActiveTask) {
                    showNoNetDialog();
                }
                break;
            case 1:
                break;
            case 2:
            case 3:
                if (downInfoList != null && downInfoList.size() > 0) {
                    for (int i = 0; i < downInfoList.size(); i++) {
                        PreDownLoadActiviry$DownInfo item = downInfoList.get(i);
                        if (item.status > 0 && item.status <= 4) {
                            hasActiveTask = true;
                            break;
                        }
                    }
                }

                if (hasActiveTask) {
                    showNoWifiDialog();
                }
                break;
            default:
                break;
        }
    }


    @SuppressLint("HandlerLeak")
    final Handler mHandler = new PreDownLoadUiHandler(this);//此处的Handler 是做UI处理的消息

    /**
     * Only rewrites statuses in downInfoList and posts the redraw through runOnUiThread, so it can
     * run off the UI thread. Installed packages become STATUS_APP_INSATLLED, and an entry left at
     * that status whose package is gone falls back to 1004. An empty list does nothing.
     */
    final void btnStateRefresh() {
        final Context context = TransferApplication.getInstance();
        if (downInfoList != null && downInfoList.size() > 0) {
            for (PreDownLoadActiviry$DownInfo item : downInfoList) {
                if (Utils.isInstalled(context, item.pkgName)) {
                    item.status = STATUS_APP_INSATLLED;
                } else {
                    if (item.status == STATUS_APP_INSATLLED) {
                        item.status = 1004;
                    }
                }
            }
            runOnUiThread(new PreDownLoadListRedraw(this));
        }
    }

    @Override
    protected void onResume() {
        // After the first list has been shown, and only for one manufacturer string, a background
        // thread re-checks install state each time the screen resumes.
        if (!isOnCreate && TextUtils.equals(Build.MANUFACTURER.toLowerCase(), "meizu")) {
            new PreDownLoadStateRefreshThread(this).start();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968643);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        netUtils = new NetUtils(this);
        isOnCreate = true;
        menu_title = (TextView) findViewById(2131755632);
        menu_title.setText(getResources().getString(2131296363));
        menu_back = (RelativeLayout) findViewById(2131755627);
        menu_back.setOnClickListener(new PreDownLoadBackClickListener(this));
        downListView = (ListView) findViewById(2131755499);
        tvLoading = (TextView) findViewById(2131755340);
        // Listeners are registered before the list request thread starts, so no callback is lost
        // while the list loads.
        initListener();
        loadAppList();
        NET = netUtils.getNetworkType();
    }

    private void initListener() {
        // Both builders come from the DotStub singleton; multiTaskBuiler must be set here before
        // any click or unregistListener uses it.
        dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();
        multiTaskBuiler = DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder();
        multiTaskBuiler.buildCallbackListener(multiTaskListener);
        InstallTaskManager.getInstance().addAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().addAppStatusListener(appStatusListener);
        DownLoadManager.getInstance().addNetStatusListener(iNetListener);
    }

    final void initDataFromDB() {//初始化downInfoList，使其与本地已完成及正在执行的任务数据同步
        dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();
        // Each stored record overwrites the first list entry whose package name matches it
        // ignoring case. Entries without a package, and records with no matching entry, are left
        // alone.
        Map<String, DotStub.DataBuilder.DataInfo> dbDataList = dataBuilder.executeAllDownTask();
        if (dbDataList == null || dbDataList.size() <= 0) {
            return;
        }
        DotStub.DataBuilder.DataInfo downInfo = null;
        for (String key : dbDataList.keySet()) {
            downInfo = dbDataList.get(key);
            for (PreDownLoadActiviry$DownInfo item : downInfoList) {
                if (!TextUtils.isEmpty(item.pkgName) && item.pkgName.equalsIgnoreCase(downInfo.packageName)) {
                    item.showName = downInfo.showName;
                    item.iconUrl = downInfo.iconUrl;
                    item.pkgName = downInfo.packageName;
                    item.downUrl = downInfo.downUrl;
                    item.fileName = downInfo.fileName;
                    item.fileSize = downInfo.fileSize;
                    item.currentSize = downInfo.progressSize;
                    item.status = DownLoadManager.getStatusFromDataInfo(downInfo.status);
                    item.filePath = downInfo.downPath;
                    // A finished download whose package is installed becomes 1002, and a finished
                    // download whose file is missing becomes 1005; since 1002 is no longer 1004,
                    // at most one of the two applies.
                    if (item.status == 1004 && isInstalled(item.pkgName)) {
                        item.status = 1002;
                    }
                    if (item.status == 1004 && !TextUtils.isEmpty(item.filePath)) {
                        File fp = new File(item.filePath);
                        if (!fp.exists()) {
                            item.status = 1005;
                        }
                    }
                    break;
                }
            }
        }
    }

    public boolean isInstalled(String pkgName) {
        // An empty or null name counts as not installed without asking the package manager.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return isAppInstalled(pkgName);
    }

    public boolean isAppInstalled(String pkgName) {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is absent; any throwable is treated the same
            // way and yields false.
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
        } catch (Throwable th) {
        }

        //packageInfo!=null 表示已经安装
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public void updateWithDownComplete(DotStub.DataBuilder.DataInfo downInfo) {
        // Builds a throwaway entry that marks the download complete, with currentSize equal to
        // fileSize, and hands it to the URL-matched refresh with a blank speed.
        PreDownLoadActiviry$DownInfo item = new PreDownLoadActiviry$DownInfo(this);
        item.currentSize = downInfo.fileSize;
        item.fileSize = downInfo.fileSize;
        item.pkgName = downInfo.packageName;
        item.showName = downInfo.showName;
        item.downUrl = downInfo.downUrl;
        item.filePath = downInfo.downPath;
        item.status = 1004;
        findAndRefershView(item, "");
    }

    public void updateWithDownProgress(DotStub.DataBuilder.DataInfo info) {
        if (info == null) {
            return;
        }
        PreDownLoadActiviry$DownInfo item = new PreDownLoadActiviry$DownInfo(this);
        item.currentSize = info.progressSize;
        item.fileSize = info.fileSize;
        item.pkgName = info.packageName;
        item.showName = info.showName;
        item.downUrl = info.downUrl;
        item.filePath = info.downPath;
        // Maps the task state to a row status. Only the progress state carries a speed, formatted
        // by Utils.calcSize, and any other state is ignored.
        switch (info.status) {
            case DOWN_PROGRESS:
                String speedStr = Utils.calcSize(info.speed);
                item.status = 1006;
                findAndRefershView(item, speedStr);
                break;
            case DOWN_WAIT:
                item.status = 1008;
                findAndRefershView(item, "");
                break;
            case DOWN_SUSPEND:
                item.status = 1007;
                findAndRefershView(item, "");
                break;
            case DOWN_COMPLETE:
                item.status = 1004;
                findAndRefershView(item, "");
                break;
            default:
                break;
        }
    }

    private void findAndRefershView(PreDownLoadActiviry$DownInfo downInfo, String speed) {
        // Updates the first entry whose downUrl equals the incoming one and repaints its row,
        // counting entries up to the match for the position. An empty list, a null entry or a
        // missing adapter returns early, so updates that arrive before initList are dropped.
        if (downInfoList == null || downInfoList.size() <= 0) {
            return;
        }
        if (downInfo == null) {
            return;
        }
        if (myAdapter == null) {
            return;//万一出现null 退出刷新
        }
        int possition = 0;
        for (PreDownLoadActiviry$DownInfo item : downInfoList) {
            if (item.downUrl.equals(downInfo.downUrl)) {
                item.speed = speed;
                item.currentSize = downInfo.currentSize;
                // The file size only grows or replaces a non-positive value: a stored 0 and an
                // incoming 4096 give 4096, while a stored 5000 and an incoming 4096 keep 5000.
                if (downInfo.fileSize > item.fileSize || item.fileSize <= 0) {
                    item.fileSize = downInfo.fileSize;
                }
                // A file path that is already set is kept.
                if (TextUtils.isEmpty(item.filePath)) {
                    item.filePath = downInfo.filePath;
                }
                item.status = downInfo.status;
                myAdapter.updateView(possition, item, speed);
                break;
            }
            possition++;
        }
    }

    //只更新状态，不更新进度
    private void findAndRefershView(int possition, int status) {
        if (downInfoList == null || downInfoList.size() <= 0) {
            return;
        }
        if (myAdapter == null) {
            return;//万一出现null 退出刷新
        }

        // An out-of-range position skips the write but still reaches updateView, which
        // bounds-checks against its own list.
        if (downInfoList.size() > possition) {
            downInfoList.get(possition).status = status;
        }

        // A reported 1005 on an entry whose download is complete becomes 1004: currentSize 2048
        // with fileSize 2048 qualifies, while 0 and 0 does not.
        if (1005 == status && downInfoList.size() > possition) {
            PreDownLoadActiviry$DownInfo downInfo = downInfoList.get(possition);
            if (downInfo.currentSize > 0 && downInfo.currentSize == downInfo.fileSize) {
                downInfo.status = 1004;
                status = 1004;
            }
        }

        // Status 1004 is stored, but the row is not repainted here.
        if (status == 1004) {
            return;
        } else {
            myAdapter.updateView(possition, status);
        }
    }

    /**
     * Finds the first entry by package name, or by file name when the status is 1005, and applies
     * the status to it.
     */
    private void findAndRefershView(String pkg, int status) {
        if (downInfoList == null || downInfoList.size() <= 0) {
            return;
        }
        if (myAdapter == null) {
            return;//万一出现null 退出刷新
        }

        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        int possition = 0;
        for (PreDownLoadActiviry$DownInfo item : downInfoList) {
            if (item.pkgName.equals(pkg)) {
                // A 1005 report resets the entry's progress to zero. If the entry was
                // STATUS_APP_INSATLLED, the row is not repainted and keeps its launch label until
                // the next getView.
                if (1005 == status) {
                    if (item.status == STATUS_APP_INSATLLED) {
                        //不显示重试按钮
                        item.status = 1005;
                        item.currentSize = 0;
                        break;
                    } else {
                        item.status = 1005;
                        item.currentSize = 0;
                        myAdapter.updateView(possition, item.status);
                        break;
                    }
                } else if ((STATUS_APP_UNINSTALL == status) && (1005 == item.status)) {
                    myAdapter.updateView(possition, item.status);
                } else {
                    // After an uninstall, a missing downloaded file downgrades the entry to 1005.
                    // Its row then gets the label that the click listener sends to
                    // prepareAddDownFile, instead of the install label.
                    if ((STATUS_APP_UNINSTALL == status) && !TextUtils.isEmpty(item.filePath)) {
                        File fp = new File(item.filePath);
                        if (!fp.exists()) {
                            status = 1005;
                            item.status = 1005;
                        }
                    }
                    myAdapter.updateView(possition, status);
                }
                break;
            } else if (1005 == status && pkg.equals(item.fileName)) {
                if (item.status == STATUS_APP_INSATLLED) {
                    //不显示重试按钮
                    item.status = 1005;
                    item.currentSize = 0;
                    break;
                } else {
                    item.status = 1005;
                    item.currentSize = 0;
                    myAdapter.updateView(possition, item.status);
                    break;
                }
            }
            possition++;
        }
    }

    //供同包中的回调类调用
    static void refreshView(PreDownLoadActiviry activity, int possition, int status) {
        activity.findAndRefershView(possition, status);
    }

    //供同包中的回调类调用
    static void refreshView(PreDownLoadActiviry activity, String pkg, int status) {
        activity.findAndRefershView(pkg, status);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the base class teardown.
        unregistListener();
        super.onDestroy();
    }

    /**
     * 刷新列表
     */
    final void initList() {
        no_data_img = (ImageView) findViewById(2131755416);
        // A non-empty list hides the loading text, sets an adapter over downInfoList by reference
        // and clears isOnCreate. An empty list shows an image and a message that depend on whether
        // the network is up, with a separate drawable when it is not.
        if (downInfoList != null && downInfoList.size() > 0) {
            tvLoading.setVisibility(View.GONE);
            myAdapter = new PreDownLoadActiviry$DownListAdapter(this, PreDownLoadActiviry.this, downInfoList);
            downListView.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
            isOnCreate = false;
        } else {
            if (NetUtils.getNetworkStatus() > 0) {
                no_data_img.setVisibility(View.VISIBLE);
                tvLoading.setText(getString(2131296559));
            } else {
                //没有网络，显示没有网络图标
                no_data_img.setImageDrawable(getResources().getDrawable(2130837994));
                no_data_img.setVisibility(View.VISIBLE);
                tvLoading.setText(getString(2131296382));
            }
        }
    }

    private IAppStatusListener appStatusListener = new PreDownLoadAppStatusListener(this);

    /**
     * With installer support, the file is queued in InstallTaskManager as a manual install, the
     * row is told through the handler that it is waiting, and the package is recorded in
     * installWaitTasks. Otherwise the package is tagged "normal" in installAppMap and the system
     * installer is started. An empty path does nothing.
     */
    final void installAppByNomal(String filePath, String pkg, int type, int possition) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Utils u = new Utils();

        if (u.isSupportInstall()) {
            InstallTask installTask = new InstallTask();
            installTask.filePath = filePath;
            installTask.pkgName = pkg;
            installTask.type = String.valueOf(type);
            installTask.isAuto = false;
            installTask.channel = 2;
            InstallTaskManager.getInstance().addInstallTask(installTask);
            sendMessageToHandler(MSG_BTN_CLICK, possition, STATUS_APP_WAITTING);
            TransferApplication.getInstance().installWaitTasks.put(pkg, 1);
        } else {
            TransferApplication.getInstance().installAppMap.put(pkg, "normal");
            installApp(filePath);
        }
    }

    private void installApp(String filePath) {
        try {
            File fp = new File(filePath);
            if (!fp.exists()) {
                Toast.makeText(getApplicationContext(), getString(2131296567),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            Uri tmpUri = null;
            // From API 24, a file URI handed to another app raises FileUriExposedException, so a
            // FileProvider content URI with read and write grants is used instead. setFlags here
            // replaces any earlier flags, while the older branch adds NEW_TASK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0 +
                tmpUri = FileProvider.getUriForFile(TransferApplication.getInstance(),
                        TransferApplication.getInstance().getPackageName() + ".fileprovider", fp);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                //7.0以下
                tmpUri = Uri.fromFile(fp);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            installIntent.setDataAndType(tmpUri, "application/vnd.android.package-archive");
            startActivity(installIntent);
        } catch (Throwable th) {
            Log.e(TAG, "[Throwable][app install 失败]" + th.getLocalizedMessage());
        }
    }

    //检查应用是否在桌面的冻结列表中
    final boolean getItInFreezon(String pkgName) {
        try {
            Uri uri = Uri.parse("content://com.yulong.android.launcher3.InterfaceProvider");
            String method = "getFreezerList";
            String path = null;
            Bundle value2 = null;
            // Calls the provider's named method with no argument or extras and compares each
            // returned package ignoring case. A null bundle, an empty list or any exception, such
            // as an absent provider, gives false.
            Bundle data = getContentResolver().call(uri, method, path, value2);
            if (data != null) {
                ArrayList<String> list = data.getStringArrayList("freezerList");
                if (list != null && list.size() > 0) {
                    for (String item : list) {
                        if (TextUtils.equals(item.toLowerCase(), pkgName.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }

    void sendMessageToHandler(int msgId, int arg1, int arg2) {
        // obtainMessage takes a pooled Message already targeted at mHandler, so sendToTarget
        // queues it on that handler.
        Message msg = mHandler.obtainMessage();
        msg.what = msgId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.sendToTarget();
    }

    private IAppInstallManagerListener iAppInstallManagerListener = new PreDownLoadInstallListener(this);

    private void loadAppList() {
        // The request runs on a new thread, so onCreate returns without waiting for the list.
        new PreDownLoadAppListRequestThread(this).start();
    }

    public void prepareAddDownFile(final PreDownLoadActiviry$DownInfo mdownInfo, boolean isBtnRedownTip) {
        if (mdownInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mdownInfo.downUrl)) {
            return;
        }
        // Only the redownload path records a dot for the package.
        if (isBtnRedownTip) {
            QdasUtil.tuijianDot("BiBei", mdownInfo.pkgName);
        }
        // Type 0 does nothing, type 1 adds the download on the shared executor at once, and types
        // 2 and 3 first ask through a dialog; any other value is ignored.
        switch (netUtils.getNetworkType()) {
            case 0:
                //下载网络不可用
                break;
            case 1:
                GlobalThread.threadExecutor().execute(new PreDownLoadAddDownloadTask(this, mdownInfo));
                break;
            case 2:
            case 3:
                showWifiTypeDownDialog(mdownInfo.downUrl, mdownInfo, isBtnRedownTip);
                break;
            default:
                break;
        }
    }

    public void showWifiTypeDownDialog(final String url, final PreDownLoadActiviry$DownInfo mdownInfo, final boolean isBtnRedownTip) {
        // Nothing is shown while another dialog is up. The positive and negative buttons hand the
        // entry to their own click handlers, and touching outside does not close the dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(2131296573));
        builder.setMessage(2131296641);
        builder.setPositiveButton(2131296448, new PreDownLoadMobileDownloadClick(this, mdownInfo));
        builder.setNegativeButton(2131296367, new PreDownLoadWaitWifiClick(this, mdownInfo));
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new PreDownLoadWifiDialogCancel(this));
        alertDialog.show();
    }

    protected void showNoWifiDialog() {
    }

    private void showNoNetDialog() {
        // Unlike the download prompt, this dialog replaces any dialog already showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        //获取网络不可用提示，并显示
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(2131296573));
        builder.setMessage(getString(2131296366));
        builder.setPositiveButton(2131296547, new PreDownLoadNoNetDialogOk(this));
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new PreDownLoadNoNetDialogCancel(this));
        // Showing a dialog for a finishing or destroyed activity fails with a window token error,
        // so it is shown only while the activity is alive.
        if (!this.isFinishing() && !IsMyDestroyed()) {
            alertDialog.show();
        }
    }

    /**
     * Android 4.2之后可用
     *
     * @return true 销毁 false 没有销毁
     */
    @SuppressLint("NewApi")
    private boolean IsMyDestroyed() {
        // isDestroyed exists from API 17; older releases always report false here.
        if (Build.VERSION.SDK_INT >= 17) {
            return isDestroyed();
        }
        return false;
    }
}
