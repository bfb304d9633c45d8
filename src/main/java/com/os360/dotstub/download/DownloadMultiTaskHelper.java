/*
 * Runs and tracks several app-package downloads at once, keyed by package name. A public
 * executePackageName builds a DownloadInfo from the package table (or, failing that, from an
 * existing download row), creates or reuses a download-table row, and hands the task to
 * DownloadManager with a callback that writes status, progress and file path back to that row. The
 * helper registers itself as the download table's DatabaseObserver, so changed rows come back
 * through update(), which refreshes the per-package DataInfo and passes it on to listeners,
 * notifications and auto-install. packageNamelist decides which packages may be started, cancelled
 * or removed. dataInfoMap, downIdList and dotActionMap hold each package's DataInfo, row id and
 * event reporter, and all three must be filled before a download starts. installListener handles
 * install results: it clears the package's state and may open the installed app.
 */
package com.os360.dotstub.download;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.Utils;
import com.os360.dotstub.callback.DatabaseObserver;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.callback.InstallCallbackListener;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotAction;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.querry.QueryHelper;
import com.os360.dotstub.ui.DownloadNotification;
import com.os360.dotstub.ui.launcherui.LauncherUIHelper;
import com.os360.dotstub.utils.NetStatuChangedBroadCast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多任务下载管理类<br/>
 *
 */
public class DownloadMultiTaskHelper implements DatabaseObserver {

    private static final String TAG = "DownloadMultiTaskHelper";
    /**
     * Priority passed to DownloadManager.download when a caller does not give one, as executeAll
     * and the two-argument DataInfo overload do.
     */
    private static final int DEFAULT_THREAD_PRIORITY = 1;

    /**
     * Download-table helper; the constructor registers this object as its observer, so row changes
     * are meant to return through update().
     */
    DownloadDataHelper downloadDataHelper;
    private Utils utils;

    /**
     * Per-package reporter of download events, stored by executePackageName and read by the
     * download callbacks and both cancel methods.
     */
    Map<String, DotAction> dotActionMap;
    /**
     * Per-package DataInfo handed to listeners; update() skips any row whose package has no entry
     * here, and delTaskByPackageName and the install success callback remove entries.
     */
    Map<String, DataInfo> dataInfoMap;
    /**
     * Despite its name this maps package name to download-table row id; it is set just before the
     * download is handed over, and callbacks and cancel paths fall back to -1 or skip their write
     * when the package is missing.
     */
    Map<String, Long> downIdList;

    Context context;

    DownloadNotification notificationManger;
    LauncherUIHelper launcherUIHelper;
    PackageDataHelper packageDataHelper;
    /**
     * Listeners told about status, progress and install results; addListener keeps each listener
     * in the list at most once.
     */
    List<DownloadMultiTaskListener> listenerList = new ArrayList<DownloadMultiTaskListener>();

    /**
     * Packages this helper may act on: the public executePackageName, both cancel methods and the
     * in-memory part of delTaskByPackageName do nothing for a package missing here.
     */
    private ArrayList<String> packageNamelist;
    DotStub stub;
    NetStatuChangedBroadCast netUtils;
    /**
     * Set in the constructor from the app setting and forced false when the launcher UI is open;
     * setPackageNamelist later re-reads the app setting without that launcher check.
     */
    boolean hadNotification = true;
    /**
     * Shared install builder from DotStub; the constructor attaches installListener to it so
     * install results reach this helper.
     */
    private DotStub.InstallBuiler installBuiler;

    /**
     * 构造函数
     *
     * @param mContext
     */
    public DownloadMultiTaskHelper(Context mContext) {

        context = mContext;
        downloadDataHelper = new DownloadDataHelper(context);
        packageDataHelper = new PackageDataHelper(mContext);
        // update() returns at once while dataInfoMap is still null, so the observer can be
        // registered before the maps below are created.
        downloadDataHelper.registerObserver(this);

        dotActionMap = new HashMap<String, DotAction>();
        dataInfoMap = new HashMap<String, DataInfo>();

        downIdList = new HashMap<String, Long>();
        packageNamelist = new ArrayList<String>();
        netUtils = new NetStatuChangedBroadCast();
        utils = new Utils();
        installBuiler = DotStub.getInstance(context).getInstallBuiler();
        // installListener is a field initializer, so it is already assigned when the constructor
        // body runs and can be attached here.
        installBuiler.buildCallbackListener(installListener);

        hadNotification = DotStub.getInstance(context).isAppNotification();
        Log.e(TAG, "[hadNotification]" + hadNotification + "[isOpenLauncher]"+LauncherUIHelper.isOpenLuancher);
        // An open launcher UI turns notifications off for this helper even when the app setting
        // enables them.
        if (LauncherUIHelper.isOpenLuancher) {
            hadNotification = false;
        }
        if (hadNotification) {
            // notificationManger is created only here; if notifications are off at construction it
            // stays null, which is why every later use checks for null. cancelAll clears
            // notifications left from an earlier run.
            notificationManger = new DownloadNotification(mContext);
            notificationManger.cancelAll();
        }
        
        // The icon-loading threads in executePackageName replace this field with a new
        // LauncherUIHelper each time they run.
        launcherUIHelper = new LauncherUIHelper(context);
        stub = DotStub.getInstance(context);
    }

    public void addListener(DownloadMultiTaskListener listener) {
        // contains() compares with equals, so adding the same listener twice keeps one entry.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeListener(DownloadMultiTaskListener listener) {
        if (listenerList.contains(listener)) {
            listenerList.remove(listener);
        }
    }

    public void setPackageNamelist(ArrayList<String> pkgList) {
        // Re-reads the notification flag on every call, but notificationManger is not created
        // here, so turning the flag on later has no effect if the constructor left it null.
        hadNotification = DotStub.getInstance(context).isAppNotification();
        if (packageNamelist == null) {
            packageNamelist = new ArrayList<String>();
        }
        // A null list clears every allowed package; an empty list leaves the current list as it
        // is.
        if (pkgList == null) {
            packageNamelist.clear();
            return;
        }

        if (pkgList != null && pkgList.size() > 0) {
            // Merges rather than replaces: with [a, b] stored and [b, c] passed in, the result is
            // [a, b, c], with the duplicate b skipped.
            for (int i = 0; i < pkgList.size(); i++) {
                if (!packageNamelist.contains(pkgList.get(i))) {
                    packageNamelist.add(pkgList.get(i));
                }
            }
        }
    }

    /**
     * 取消下载
     *
     * @param packageName
     */
    public void cancelByPackageName(final String packageName) {
        // Acts only on packages in packageNamelist. It first reports the cancel through the
        // package's DotAction, then stops the transfer by URL, then writes status 3 to the row.
        // The package stays in packageNamelist and dataInfoMap, so it can be started again.
        if (packageNamelist.contains(packageName)) {

            if (dotActionMap.containsKey(packageName)) {
                dotActionMap.get(packageName).cancel(packageName);
            }

            if (dataInfoMap.containsKey(packageName)) {
                // The URL comes from the tracked DataInfo, so the transfer is cancelled only when
                // such an entry exists.
                DownloadManager.getInstance().cancel(dataInfoMap.get(packageName).downUrl, packageName);

            }
            // When no row id was recorded, -1 is passed on and the status is written with that id.
            long id = -1;
            if (downIdList != null && downIdList.containsKey(packageName)) {
                id = downIdList.get(packageName);

            }
            // Status 3 is the same value onCancel and onFailed write.
            downloadDataHelper.updateStatusById(id, 3, packageName, true);
            Log.e(TAG, "[cancelByPackageName]" + packageName);
        }

    }

    public void cancelByPackageNameSafe(final String packageName) {
        // Same steps as cancelByPackageName, except that DownloadManager is asked to cancel
        // through cancelSafely, keyed by package name alone without the URL; cancelAll uses this
        // form.
        if (packageNamelist.contains(packageName)) {

            if (dotActionMap.containsKey(packageName)) {
                dotActionMap.get(packageName).cancel(packageName);
            }

            if (dataInfoMap.containsKey(packageName)) {
                DownloadManager.getInstance().cancelSafely(packageName);

            }
            long id = -1;
            if (downIdList != null && downIdList.containsKey(packageName)) {
                id = downIdList.get(packageName);

            }
            downloadDataHelper.updateStatusById(id, 3, packageName, true);
            Log.e(TAG, "[cancelByPackageName]" + packageName);
        }

    }

    /**
     * 删除任务<br/>
     *
     * @param packageName
     * @param url
     */
    public void delTaskByPackageName(String packageName, String url) {
        // The in-memory cleanup runs only for packages in packageNamelist, but the database row is
        // deleted at the end either way.
        if (packageNamelist.contains(packageName)) {

            // A null or empty URL (checkInstalled passes null) skips cancelling a transfer and
            // only clears the bookkeeping.
            if (!TextUtils.isEmpty(url)) {
                DownloadManager.getInstance().cancel(url, packageName);
            }
            Log.e(TAG, "[delTaskByPackageName]" + packageName);
            // Once removed, later public executePackageName calls for this package return early
            // until setPackageNamelist adds it again.
            packageNamelist.remove(packageName);

            if (dataInfoMap.containsKey(packageName)) {
                if (hadNotification && notificationManger!= null) {
                    // The notification is looked up by the DataInfo, so it is deleted before the
                    // map entry is removed.
                    notificationManger.deleteNotication(dataInfoMap.get(packageName));
                }
                dataInfoMap.remove(packageName);
            }
        }

        // Runs outside the packageNamelist check, so the row is removed even for packages this
        // helper no longer tracks.
        if (downloadDataHelper != null) {
            downloadDataHelper.deleteData(packageName);
        }
    }
    
    public void checkInstalled(String packageName, String tips) {
        // Reports installed or installFail through a DotAction built from the package table.
        // getDotAction returns null when the package has no row there, and then nothing is
        // reported, but the task is removed either way.
        boolean isInstalled = Utils.isInstalledInSafetySpace(packageName);
        DotAction actor = getDotAction(packageName);
        if (isInstalled) {
            if (actor != null) {
                actor.installed(packageName);
        
            }
        } else {
            if (actor != null) {
                actor.installFail(packageName, tips);
        
            }
        }
        this.delTaskByPackageName(packageName, null);
    }

    /**
     * 根据包名删除多个数据
     *
     * @param packageList
     */
    public void delTaskByPackageList(List<String> packageList) {
        // Deletes only the database rows; packageNamelist, dataInfoMap and the other maps are left
        // as they are.
        downloadDataHelper.deleteDataList(packageList);
    }

    /**
     * 取消所有下载
     */
    public void cancelAll() {
        // Nothing is cancelled unless at least one package has reached the point in
        // executePackageName where its DotAction is stored.
        if (dotActionMap != null && dotActionMap.size() > 0) {
            try {
                List<String> list = new ArrayList<String>();

                // Iterates over a copy, so changes to packageNamelist during the loop do not break
                // the iteration.
                list.addAll(packageNamelist);
                for (String pkg : list) {
                    cancelByPackageNameSafe(pkg);
                }
            } catch (Exception e) {
                Log.e("DownloadMultiTaskHelper", "[cancelAll][Exception]"+e.getMessage());
            }
        }
    }

    /**
     * @param dataInfo
     * @param isClkDownBtn 是否点击下载按钮
     */
    private synchronized void executePackageName(final DataInfo dataInfo, final boolean isClkDownBtn) {
        // Uses DEFAULT_THREAD_PRIORITY for the download thread.
        executePackageName(dataInfo, isClkDownBtn, DEFAULT_THREAD_PRIORITY);
    }

    /**
     *
     *
     * @param dataInfo
     * @param isClkDownBtn 是否点击下载按钮
     * @param threadPriority 下载线程优先级
     */
    private synchronized void executePackageName(final DataInfo dataInfo, final boolean isClkDownBtn, final int threadPriority) {

        // Starts a download from metadata carried in the given DataInfo rather than from the
        // package table, and does not check packageNamelist itself. The DataInfo already tracked
        // for the package is reused, so listeners keep receiving the same object.
        final String packageName = dataInfo.packageName;
        DataInfo info = dataInfoMap.get(packageName);
        Log.e(TAG, "[executePackageName][dataInfo]" + ((info == null) ? "" : info.status) + " pkgName " + packageName);
        if (info == null) {
            info = new DataInfo();
        }

        long taskId = -1;
        String versionName = null;
        String versionCode = null;
        String iconUrl = null;

        String downUrl = dataInfo.downUrl;
        long total = dataInfo.fileSize;
        int channel = dataInfo.channel;

        DownloadInfo downloadInfo = new DownloadInfo(packageName, downUrl);
        downloadInfo.setChannel(channel);
        downloadInfo.setTotal(total);
        downloadInfo.setShowName(dataInfo.showName);
        downloadInfo.setSource(dataInfo.source);

        // A failure here is only logged, and the DownloadInfo keeps whatever fields were set
        // before it.
        try {
            versionName = dataInfo.versionName;
            versionCode = dataInfo.versionCode;
            iconUrl = dataInfo.iconUrl;

            downloadInfo.setVersionCode(versionCode);
            downloadInfo.setVersionName(versionName);
            downloadInfo.setIconUrl(iconUrl);

            // The file name includes the version only when suffixing is enabled: package
            // com.example with versionCode 12 gives com.example12.apk, otherwise com.example.apk.
            if (!DotStub.getInstance(context).isAppSuffixVersion()) {
                downloadInfo.setFileName(packageName + ".apk");
            } else {
                downloadInfo.setFileName(packageName + versionCode + ".apk");
            }

            String path = DownloadManager.getInstance().getDownDirPath();
            // Falls back to Utils.FILE_PATH when DownloadManager has no download directory set.
            if (path == null) {
                path = Utils.FILE_PATH;
            }
            downloadInfo.setDownPath(path + File.separator + downloadInfo.getFileName());
        } catch (Exception e) {
            Log.e(TAG, "[executePackageName][JSON][Exception]" + e);
        }

        info.downUrl = downUrl;
        info.fileSize = total;
        info.channel = channel;
        info.fileName = downloadInfo.getFileName();
        info.status = DataInfo.Status.DOWN_START;
        info.showName = dataInfo.showName;
        info.downPath = downloadInfo.getDownPath();
    
        String versionCodeTmp = null;
        // An existing row decides between reusing it and treating the package as already
        // downloaded.
        ContentValues cv = downloadDataHelper.getValuesByPackageName(packageName);
        if (cv != null && cv.size() > 0) {

            int stateTmp = cv.getAsInteger("status");
            String downPathTmp = cv.getAsString("path");
            // The stored path replaces the computed one even when the row is later replaced
            // because of a newer version.
            info.downPath = downPathTmp;
    
            versionCodeTmp = cv.getAsString("versioncode");
            // Status 4 is what onComplete writes. A finished row whose file still exists is
            // reported as DOWN_COMPLETE and the method returns before dataInfoMap, downIdList or
            // the download are touched. A finished row whose file is gone falls through and its id
            // is reused.
            if (stateTmp >= 4) {

                Log.e(TAG, "[executePackageName][stateTmp]" + stateTmp + "[downPathTmp]" + downPathTmp);
                File file = new File(downPathTmp);
                if (file.exists()) {
                    if (listenerList != null) {
                        for (DownloadMultiTaskListener listerenter : listenerList) {
                            // Every listener receives the same info object.
                            info.packageName = packageName;
                            info.status = DataInfo.Status.DOWN_COMPLETE;
                            listerenter.updateStatus(info);
                        }
                    }
                    return;
                }
            }

            taskId = cv.getAsLong("_id");
        } else {
            // With no row found by package name, the id is looked up by package and URL; -1 means
            // none exists.
            taskId = downloadDataHelper.getIdByPackageName(packageName, downUrl);
        }

        // isStart marks a task that has no row yet, so this run begins it.
        if (taskId == -1) {
            info.isStart = true;
        }

        // update() skips rows whose package is not in dataInfoMap, so the entry
        // must exist before the row is inserted or its status is changed below.
        dataInfoMap.put(packageName, info);
        if (taskId == -1) {
            // A new row is inserted, and its returned id becomes the task id.
            taskId = downloadDataHelper.insert(downloadInfo, 0, false);
            info.iconUrl = downloadInfo.getIconUrl();

            // With launcher UI enabled, the entry is created at once and the icon is loaded on a
            // background thread; the first failure of the synchronous load runs doInitImageLoader
            // and retries once, and a second failure ends that thread without an icon.
            if (stub.abilityLauncherUI) {
                launcherUIHelper.downCreate(packageName, info.showName, packageName, null);
                final String url = info.iconUrl;
                new Thread(){
                    public void run() {
                        launcherUIHelper = new LauncherUIHelper(context);
                        Bitmap mBitmap = null;

                        try {
                            mBitmap = ImageLoader.getInstance().loadImageSync(url);
                        } catch (Exception e) {
                            doInitImageLoader();
                            mBitmap = ImageLoader.getInstance().loadImageSync(url);
                        }
                        if (mBitmap != null) {
                            launcherUIHelper.updateIcon(packageName, packageName, mBitmap);
                        }
                    };
                }.start();
            }
        } else {
            // A newer version replaces the row: new versionCode 12 against stored 10 deletes the
            // row and inserts a fresh one. Equal codes, or a null or non-numeric one (the
            // NumberFormatException is caught), keep the row and set its status to 1.
            boolean versionMatch = false;
            try {
                if (Integer.parseInt(versionCode) > Integer.parseInt(versionCodeTmp)) {
                    downloadDataHelper.deleteData(packageName);
                    taskId = downloadDataHelper.insert(downloadInfo, 0, false);
                    versionMatch = true;
                }
            } catch(Exception e) {
                Log.e(TAG, "[version Match]" + e);
            }
            if (!versionMatch) {
                //设置状态 等待中
                downloadDataHelper.updateStatusByPackageName(packageName, 1, false);
            }
        }

        // The row id must be in downIdList before the download starts, because every callback
        // looks it up there.
        info.downTaskId = taskId;
        downIdList.put(packageName, taskId);

        // downClick is reported once per row: the row's click flag is checked and then set to 1.
        // Running the same row again does not repeat it, but a replaced row has a new id and is
        // reported again.
        DotAction actor = new DotProxy(packageName, null, context);
        int isClkDown = downloadDataHelper.getShouzhuClKStatus(downIdList.get(packageName));
        if (isClkDown <= 0) {
            actor.downClick(packageName);
            downloadDataHelper.updateShouzhuClKStatus(downIdList.get(packageName), 1);
        }

        dotActionMap.put(packageName, actor);
        // Unless the network type is 1 or the user pressed the download button, the method stops
        // here: the row and maps are ready, but no DOWN_WAIT is sent and no transfer starts.
        if (1 != netUtils.getNetworkType() && !isClkDownBtn) {
            return;
        }
        if (listenerList != null) {
            // Listeners see DOWN_WAIT before the task is handed to DownloadManager.
            for (DownloadMultiTaskListener listerenter : listenerList) {
                info.packageName = packageName;
                info.status = DataInfo.Status.DOWN_WAIT;
                listerenter.updateStatus(info);
            }
        }

        // The callbacks below write to the row whose id is in downIdList; some look it up by the
        // callback's pkgName and others by the captured packageName.
        DownloadManager.getInstance().download(downloadInfo,
                new DownloadManager$ObservableListener() {

                    @Override
                    public void requestServerFileSize(long newFileSize, String pkgName) {
                        // Stores the server-reported size in the row and on the tracked DataInfo;
                        // a missing map entry throws inside the try and is only logged.
                        Log.e(TAG, "[requestServerFileSize]" + pkgName + "[new size]" + newFileSize);
                        downloadDataHelper.updateTotalByPkgName(newFileSize, pkgName);
                        try {
                            dataInfoMap.get(pkgName).fileSize = newFileSize;
                        } catch (Exception e) {
                            Log.e(TAG, "[requestServerFileSize][Exception]" + e);
                        }
                    }

                    @Override
                    public void sapceNotUseful(String pkgName, long freeSpace, long serverFileSize) {
                        // -1 磁盘空间不足
                        long id = -1;
                        if (downIdList != null && downIdList.containsKey(packageName)) {
                            id = downIdList.get(packageName);
                        }

                        downloadDataHelper.updateStatusById(id, -1, pkgName, true);

                    }

                    // The retry count is stored per row. The first start reports
                    // downLoadStartExtend and then, on another thread, sets status 1 (where the row
                    // has not finished meanwhile, as a small file may) and retry 1.
                    // After that, every later onStart for the same row is reported as a retry.
                    @Override
                    public void onStart(String pkgName) {
                        int isReTry = downloadDataHelper.getRetryById(downIdList.get(pkgName));
                        Log.e(TAG, "[onStart][id]" + downIdList.get(pkgName) + "[isRetry]" + isReTry);
                        if (isReTry > 0) {
                            if (dotActionMap.containsKey(pkgName)) {
                                dotActionMap.get(pkgName).downLoadRetry(isReTry);
                                Log.e(TAG, "[downLoadRetry]");
                            }

                        } else {
                            if (dotActionMap.containsKey(pkgName)) {
                                dotActionMap.get(pkgName).downLoadStartExtend(pkgName, netUtils.getNetworkType());
                                Log.e(TAG, "[downLoadStartExtend]");
                            }
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    downloadDataHelper.updateStatusById(downIdList.get(pkgName), 1, 0, pkgName, "status <  4");

                                    downloadDataHelper.updateRetry(downIdList.get(pkgName), 1);
    
                                }
                            }).start();
    
                        }
                    }

                    @Override
                    public void onCancel(String pkgName) {
                        Log.e(TAG, "[onCancel]");
                        // The status and retry writes, and the launcher suspend, run only when a
                        // row id is known. The "status <  4" condition keeps a finished row from
                        // being set back to 3.
                        Long s = downIdList.get(pkgName);
                        if (s != null) {
                            downloadDataHelper.updateStatusById(s, 3, 0, pkgName, "status <  4");
                            downloadDataHelper.updateRetry(downIdList.get(pkgName));
                            if (stub.abilityLauncherUI) {
                                int launcerGP = downloadDataHelper.getLauncherGPByPackageName(pkgName);
                                launcherUIHelper.downSuspend(pkgName, launcerGP);
                            }
    
                        }

                    }

                    @Override
                    public void onProgress(long total, long progress, String pkgName, long speed) {
                        // Progress is written to the row; update() later passes it on only when
                        // the value changed.
                        downloadDataHelper.updateProgressById(downIdList.get(packageName),
                                progress, packageName, speed);
    
                        // The launcher percentage multiplies before dividing, so no precision is
                        // lost: total 2,000,000 and progress 500,000 give 50,000,000 / 2,000,000 =
                        // 25. Checking total > 0 prevents division by zero.
                        if (stub.abilityLauncherUI && total > 0) {
                            launcherUIHelper.downProgress(packageName, packageName, (int) (progress*100/total));
                        }

                    }

                    @Override
                    public void onStartAndCreateLoaclFile(String pkgName, String localFilePath) {
                        // Records where the local file was created, then sets the row's status to
                        // 1.
                        Log.e(TAG, "[onStartAndCreateLoaclFile]" + pkgName);
                        long id = -1;
                        if (downIdList != null && downIdList.containsKey(packageName)) {
                            id = downIdList.get(packageName);
                        }

                        downloadDataHelper.updateFilePathById(id, localFilePath);
                        downloadDataHelper.updateStatusById(id, 1, pkgName, false);
                    }

                    @Override
                    public void onFailed(String errorInfo, String serverFileIsChange, String pkgName) {
                        Log.e(TAG, "[onFailed]" + pkgName + "  errCode " + errorInfo);
                        // The status, retry and failure event are written only when a row id is
                        // known; the launcher failure is shown either way.
                        if (downIdList.get(pkgName) != null) {
                            downloadDataHelper.updateStatusById(downIdList.get(pkgName), 3, 0, pkgName, "status <  4");
                            downloadDataHelper.updateRetry(downIdList.get(pkgName));
                            if (dotActionMap.containsKey(pkgName)) {
                                dotActionMap.get(pkgName).downLoadFail(pkgName, errorInfo);
                            }
                        }
                        if (stub.abilityLauncherUI) {
                            launcherUIHelper.downFail(pkgName, pkgName, "Fail");
                        }

                    }

                    @Override
                    public void onComplete(String pkgName, long fileSize) {
                        // Writes status 4 and the final size, then closes the database handle used
                        // for progress writes, since no more progress follows. Auto-install is not
                        // started here; update() starts it when it sees DOWN_COMPLETE.
                        downloadDataHelper.updateStatusById(downIdList.get(pkgName), 4, fileSize, pkgName, true);
                        downloadDataHelper.closeUpdateProgressSqLiteDatabase();
                        Log.e(TAG, "[onComplete]" + pkgName);
                        if (dotActionMap.containsKey(pkgName)) {
                            dotActionMap.get(pkgName).downLoadComplete(pkgName);
                        }
                        if (stub.abilityLauncherUI) {
                            launcherUIHelper.downComplete(pkgName, pkgName);
                        }

                    }

                    @Override
                    public void isExistTask() {

                    }

                    @Override
                    public void execute(String pkgName) {

                    }
                }, threadPriority);
    }

    public synchronized void executePackageName(final String packageName, final boolean isClkDownBtn,
            final DataInfo dataInfo, final int threadPriority) {
        // Public entry point. It clears DownloadManager.isCancelAll before anything else. An empty
        // packageName defers to the DataInfo overload when dataInfo names a package in
        // packageNamelist. Otherwise the package must be in packageNamelist, and its metadata
        // comes from the package table, or from the download table when the package table has no
        // row.
        boolean cancelTaskSafe = false;
        DownloadManager.isCancelAll = cancelTaskSafe;

        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "[executePackageName][packageName is null]");
            // Even with no package name, the DataInfo path is still limited to packages in
            // packageNamelist.
            if (dataInfo != null && !TextUtils.isEmpty(dataInfo.packageName)) {
                String pkgList = dataInfo.packageName;
                if(!packageNamelist.contains(pkgList)) {
                    Log.e(TAG, "[executePackageName][dataInfo][pkgList not contain]");
                    return;
                }
                executePackageName(dataInfo, isClkDownBtn, threadPriority);
            }
            return;
        }

        if (!packageNamelist.contains(packageName)) {
            Log.e(TAG, "[executePackageName][pkg][pkgList not contain]");
            return;
        }

        DataInfo info = dataInfoMap.get(packageName);
        Log.e(TAG, "[executePackageName]" + ((info == null) ? "" : info.status) + " pkgName "+ packageName);
        if (info == null) {
            info = new DataInfo();
        }

        long taskId = -1;
        String versionName = null;
        // versionCode starts empty rather than null, so without JSON data the version comparison
        // below throws NumberFormatException, which is caught, and the existing row is kept.
        String versionCode = "";
        String iconUrl = null;

        ContentValues cv = packageDataHelper.queryByPackageName(packageName);

        String jsonData = null;
        DownloadInfo downloadInfo = null;
        String url = null;
        long total = 0;
        int channel = -1;
        int source = -1;
        String fileName = null;
        String sourcepath = null;
        String packagename = null;

        // A package-table row is preferred: its JSON data supplies version, icon URL and md5, and
        // builds the file name and path.
        if (cv != null && cv.size() > 0) {
            Log.e(TAG, "[executePackageName][size]" + cv.size());
            packagename = packageName;
            url = cv.getAsString("url");
            total = cv.getAsLong("filesize");
            channel = cv.getAsInteger("channel");
            source = cv.getAsInteger("source");
            fileName = cv.getAsString("filename");
            jsonData = cv.getAsString("data");
            sourcepath = cv.getAsString("sourcepath");

            downloadInfo = new DownloadInfo(packagename, url);
            downloadInfo.setChannel(channel);
            downloadInfo.setTotal(total);
            downloadInfo.setShowName(fileName);
            downloadInfo.setSourcePath(sourcepath);
            downloadInfo.setSource(source);
            downloadInfo.setJsonData(jsonData);

            // A JSON failure is only logged and leaves the DownloadInfo without version, md5,
            // icon, file name or path.
            try {
                    JSONObject object = new JSONObject(jsonData);
                    versionName = utils.getObjectFromJson(object, "versionName");
                    versionCode = utils.getObjectFromJson(object, "versionCode");

                    iconUrl = utils.getObjectFromJson(object, "fileImageS3path");
                    String md5 = utils.getObjectFromJson(object, "md5");

                    downloadInfo.setMd5(md5);
                    downloadInfo.setVersionCode(versionCode);
                    downloadInfo.setVersionName(versionName);
                    downloadInfo.setIconUrl(iconUrl);
                    if (!DotStub.getInstance(context).isAppSuffixVersion()) {
                        downloadInfo.setFileName(packagename + ".apk");
                    } else {
                        downloadInfo.setFileName(packagename + versionCode+".apk");
                    }

                    String path = DownloadManager.getInstance().getDownDirPath();
                    if (path == null) {
                        path = Utils.FILE_PATH;
                    }
                    downloadInfo.setDownPath(path + File.separator + downloadInfo.getFileName());
            } catch (Exception e) {
                Log.e(TAG, "[executePackageName][JSON][Exception]" + e);
            }
    
            String apkName = downloadInfo.getFileName();
            // The fallback name goes only to info.fileName; the DownloadInfo file name stays
            // unset.
            if (TextUtils.isEmpty(downloadInfo.getFileName())) {
                if (!DotStub.getInstance(context).isAppSuffixVersion()) {
                    apkName = packagename + ".apk";
                } else {
                    apkName = packagename + versionCode + ".apk";
                }
            }

            info.packageName = packageName;
    
            info.downUrl = url;
            info.fileSize = total;
            info.channel = channel;
            info.fileName = apkName;
            info.status = DataInfo.Status.DOWN_START;
            info.sourcePath = sourcepath;
            info.showName = fileName;

        } else {
            // With no package-table row, an existing download row is reused; with neither, there
            // is nothing to download and the method returns.
            cv = downloadDataHelper.getValuesByPackageName(packageName);
            if (cv == null) { // 查询下载任务列表没有记录
                Log.e(TAG, "[executePackageName] execute but no package in database...return ");
                return;
            } else {
                Log.e(TAG, "[executePackageName][downloadDataHelper is not null]");
                url = cv.getAsString("url");
                // Size defaults to 0 when the row has no total column.
                total = cv.containsKey("total")?cv.getAsLong("total"):0;

                channel = cv.getAsInteger("channel");
                fileName = cv.getAsString("filename");
    
                sourcepath = cv.getAsString("sourcepath");
                String showname = cv.getAsString("showname");
                downloadInfo = new DownloadInfo(packageName, url);
                downloadInfo.setChannel(channel);
                downloadInfo.setTotal(total);
                downloadInfo.setShowName(showname);
                downloadInfo.setFileName(fileName);
                downloadInfo.setSourcePath(sourcepath);

                info.downUrl = url;
                info.fileSize = total;
                info.channel = channel;
                info.fileName = fileName;
                info.status = DataInfo.Status.DOWN_START;
                info.sourcePath = sourcepath;
                info.showName = showname;
            }
        }

        String versionCodeTmp = null;
        // The download row is read again to check whether the package is finished and to compare
        // versions, whichever table the metadata came from.
        ContentValues downCv = downloadDataHelper.getValuesByPackageName(packageName);
        if (downCv != null && downCv.size() > 0) {

            int stateTmp = downCv.getAsInteger("status");
            String downPathTmp = downCv.getAsString("path");
            versionCodeTmp = downCv.getAsString("versioncode");
            // A finished row whose file exists is reported to every listener as DOWN_COMPLETE with
            // the stored path; the method then returns without starting a download.
            if (stateTmp >= 4) {

                Log.e(TAG, "[executePackageName][stateTmp]" + stateTmp + "[downPathTmp]" + downPathTmp);
                File file = new File(downPathTmp);
                if (file.exists()) {
                    if (listenerList != null) {
                        for (DownloadMultiTaskListener listerenter : listenerList) {
                            info.packageName = packageName;
                            info.status = DataInfo.Status.DOWN_COMPLETE;
                            info.downPath = downPathTmp;
                            listerenter.updateStatus(info);
                        }
                    }
                    // info.status becomes DOWN_COMPLETE only inside the listener loop, so
                    // auto-install here runs only when at least one listener is registered and the
                    // app setting allows it.
                    if (DataInfo.Status.DOWN_COMPLETE == info.status) {
                        if (DotStub.getInstance(context).isAppAutoInstall()) {
                            installBuiler.buildByPakgeName(info.packageName).executeInstall();
            
                        }
        
                    }
    
                    new DotActor360OS(context).dot(913);
    
                    return;
                }
            }

            taskId = downCv.getAsLong("_id");

        } else {
            taskId = downloadDataHelper.getIdByPackageName(packageName, url);
        }

        // The download start time is recorded only for a task with no existing row.
        if (taskId == -1) { // 设置下载起始时间
            info.isStart = true;
        }
    
        int isClkRetryTime = downloadDataHelper.getShouzhuClKStatus(taskId);
    
        // Refreshes stale metadata once per row, before the first click is recorded. When source
        // is 0 or channel is 1 and the stored time_stamp is at least 30 minutes (1,800,000 ms)
        // old, the timestamp is renewed, the package is queried again and the method returns.
        // Example: a stamp 40 minutes old gives 2,400,000 ms, so a refresh starts.
        if (isClkRetryTime <= 0 && cv != null && cv.size() > 0) {
            Log.i(TAG, "[isClkRetryTime]1");
            try {
                int channelTmp = cv.getAsInteger("channel");
                int source_tmp = cv.getAsInteger("source");
                if ((source_tmp == 0 || 1==channelTmp)) {
                    long timeStamp = cv.getAsLong("time_stamp");
                    long timeSpend = System.currentTimeMillis() - timeStamp;
                    if (timeSpend >= 1000 * 60 * 30) {
                        int recode = packageDataHelper.updateTimeStamp(packageName);
                        // The query runs only when the timestamp update changed at least one row.
                        if (recode > 0) {
                            Log.i(TAG, "[time spend]" + timeSpend + "[pkgName]" + packageName);
                            new DotActor360OS(context).dot(912, packageName);

                            sourcepath = cv.getAsString("sourcepath");

                            String pkgList1 = cv.getAsString("TEMP");

                            QueryHelper queryHelper = new QueryHelper(context);
                            List<String> pkgList2 = new ArrayList<String>();
                            pkgList2.add(packageName);
                            queryHelper.setQerryPackageList(pkgList2.toArray(new String[pkgList2.size()]));
                            queryHelper.setQerryInstallChannel(Utils.getChannelID());
                            queryHelper.setQerryInstalledApp(pkgList1);
                            queryHelper.setSourcePath(sourcepath);
                            queryHelper.setQueryListener(new QueryCallbackListenerAdapter() {
                                @Override
                                public void response(int code, String message) {
                                    Log.i(TAG, "[request][queryHelper][code]" + code);
                                    Log.i(TAG, "[isClkRetryTime]2");
                                    // Whatever the response code, the whole method runs again; the
                                    // renewed timestamp keeps the time spent under 30 minutes, so
                                    // that second pass continues to the download instead of
                                    // refreshing again.
                                    executePackageName(packageName, isClkDownBtn, null, threadPriority);
                                }
                            }).executeQerryByPkgNames();
                            return;
                        }
                    }

                }
            } catch (Throwable e) {
                Log.i(TAG, "[Throwable]" + packageName);
            }
        }
        // Put into the map before the insert or status write for the same reason as in the
        // DataInfo overload: update() skips packages it does not track.
        dataInfoMap.put(packageName, info);

        if (taskId == -1) {
            taskId = downloadDataHelper.insert(downloadInfo, 0, false);
            // DotStub.PKG_TO_DOWN is cleared once its package gets a new row.
            if (packageName.equals(DotStub.PKG_TO_DOWN)) {
                DotStub.PKG_TO_DOWN = null;
            }
            // Path and icon URL are copied from the DownloadInfo only for a newly inserted row.
            info.downPath = downloadInfo.getDownPath();
            info.iconUrl = downloadInfo.getIconUrl();
            if (stub.abilityLauncherUI) {
                launcherUIHelper.downCreate(packageName, info.showName, packageName, null);
                final String url2 = info.iconUrl;
                new Thread(){
                    public void run() {
                        launcherUIHelper = new LauncherUIHelper(context);
                        Bitmap mBitmap = null;

                        try {
                            mBitmap = ImageLoader.getInstance().loadImageSync(url2);
                        } catch (Exception e) {
                            doInitImageLoader();
                            mBitmap = ImageLoader.getInstance().loadImageSync(url2);
                        }
                        if (mBitmap != null) {
                            launcherUIHelper.updateIcon(packageName, packageName, mBitmap);
                        }
                    };
                }.start();
            }
        } else {
            // A newer versionCode deletes the row and inserts a fresh one; equal codes or
            // unparsable ones, including the empty default, keep the row, report 917 and set
            // status 1.
            boolean versionMatch = false;
            try {
                if (Integer.parseInt(versionCode) > Integer.parseInt(versionCodeTmp)) {
                    downloadDataHelper.deleteData(packageName);
                    taskId = downloadDataHelper.insert(downloadInfo, 0, false);
                    versionMatch = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "[version Match]" + e);
            }

            if (!versionMatch) {
                new DotActor360OS(context).dot(917);
                //设置状态 等待中
                downloadDataHelper.updateStatusByPackageName(packageName, 1, false);
            }
        }

        info.downTaskId = taskId;
        downIdList.put(packageName, taskId);

        int isClkDown = downloadDataHelper.getShouzhuClKStatus(downIdList.get(packageName));
        // The event reporter receives the package JSON, which is null when the metadata came from
        // the download table.
        DotAction actor = new DotProxy(packageName, jsonData, context);
        if (isClkDown <= 0) {
            actor.downClick(packageName);
            downloadDataHelper.updateShouzhuClKStatus(downIdList.get(packageName), 1);
        }
        dotActionMap.put(packageName, actor);

        // Same network rule as the DataInfo overload, but event 915 is reported before returning
        // without a download.
        if (1 != netUtils.getNetworkType() && !isClkDownBtn) {
            new DotActor360OS(context).dot(915);
            return;
        }

        if (listenerList != null) {
            for (DownloadMultiTaskListener listerenter : listenerList) {
                info.status = DataInfo.Status.DOWN_WAIT;
                info.packageName = packageName;
                listerenter.updateStatus(info);
            }
        }

        DownloadManager.getInstance().download(downloadInfo,
                new DownloadManager$ObservableListener() {

                    @Override
                    public void requestServerFileSize(long newFileSize, String pkgName) {
                        // Unlike the DataInfo overload, only the row gets the new size;
                        // DataInfo.fileSize is left unchanged.
                        Log.e(TAG, "[requestServerFileSize]" + pkgName + "[new size]" + newFileSize);
                        downloadDataHelper.updateTotalByPkgName(newFileSize, pkgName);
                    }

                    @Override
                    public void sapceNotUseful(String pkgName, long freeSpace, long serverFileSize) {
                        // -1 磁盘空间不足
                        long id = -1;
                        if (downIdList != null && downIdList.containsKey(packageName)) {
                            id = downIdList.get(packageName);
                        }

                        downloadDataHelper.updateStatusById(id, -1, pkgName, true);
                    }

                    @Override
                    public void onStart(String pkgName) {
                        int isReTry = downloadDataHelper.getRetryById(downIdList.get(pkgName));
                        Log.e(TAG, "[onStart][id]" + downIdList.get(pkgName) + "[isRetry]" + isReTry);
                        if (isReTry > 0) {
                            if (dotActionMap.containsKey(pkgName)) {
                                dotActionMap.get(pkgName).downLoadRetry(isReTry);
                                Log.e(TAG, "[downLoadRetry]");
                            }
                        } else {
                            if (dotActionMap.containsKey(pkgName)) {
                                dotActionMap.get(pkgName).downLoadStartExtend(pkgName, netUtils.getNetworkType());
                                Log.e(TAG, "[downLoadStartExtend]");
                            }
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    downloadDataHelper.updateStatusById(downIdList.get(pkgName), 1, 0, pkgName, "status <  4");
                                    downloadDataHelper.updateRetry(downIdList.get(pkgName), 1);
                                }
                            }).start();

                        }
                    }

                    @Override
                    public void onCancel(String pkgName) {
                        Log.e(TAG, "[onCancel]");
                        Long s = downIdList.get(pkgName);
                        if (s != null) {
                            // The status and retry writes need a known row id, but in this
                            // overload the launcher suspend runs regardless.
                            downloadDataHelper.updateStatusById(s, 3, 0, pkgName, "status <  4");
                            downloadDataHelper.updateRetry(downIdList.get(pkgName));
                        }
                        if (stub.abilityLauncherUI) {
                            int launcerGP = downloadDataHelper.getLauncherGPByPackageName(pkgName);
                            launcherUIHelper.downSuspend(pkgName, launcerGP);
                        }
                    }

                    @Override
                    public void onProgress(long total, long progress, String pkgName,
                            long speed) {
                        // The progress write comes first, so an error in the launcher percentage
                        // (such as total 0) does not undo it; every Throwable here is swallowed.
                        try {
                            downloadDataHelper.updateProgressById(downIdList.get(packageName), progress, packageName, speed);
                            if (stub.abilityLauncherUI) {
                                launcherUIHelper.downProgress(packageName, packageName, (int) (progress*100/total));
                            }
                        } catch (Throwable e) {
                        }

                    }

                    @Override
                    public void onStartAndCreateLoaclFile(String pkgName, String localFilePath) {
                        Log.e(TAG, "[onStartAndCreateLoaclFile]" + pkgName);
                        // Uses -1 as the id when the captured package has no recorded row.
                        long id = -1;
                        if (downIdList != null && downIdList.containsKey(packageName)) {
                            id = downIdList.get(packageName);
                        }

                        downloadDataHelper.updateFilePathById(id, localFilePath);
                        downloadDataHelper.updateStatusById(id, 1, pkgName, false);

                    }

                    @Override
                    public void onFailed(String errorInfo, String serverFileIsChange, String pkgName) {
                        Log.e(TAG, "[onFailed]" + pkgName + "  errCode " + errorInfo);
                        if (downIdList.get(pkgName) != null) {
                            downloadDataHelper.updateStatusById(downIdList.get(pkgName), 3, 0, pkgName, "status <  4");
                            downloadDataHelper.updateRetry(downIdList.get(pkgName));
                            if (dotActionMap.containsKey(pkgName)) {
                                dotActionMap.get(pkgName).downLoadFail(pkgName, errorInfo);
                            }
                        }
                        if (stub.abilityLauncherUI) {
                            launcherUIHelper.downFail(pkgName, pkgName, "Fail");
                        }
                    }

                    @Override
                    public void onComplete(String pkgName, long fileSize) {
                        // Status 4 and the final size are written before the progress database
                        // handle is closed and completion is reported.
                        downloadDataHelper.updateStatusById(downIdList.get(pkgName), 4, fileSize, pkgName, true);
                        downloadDataHelper.closeUpdateProgressSqLiteDatabase();
                        Log.e(TAG, "[onComplete]" + pkgName);
                        if (dotActionMap.containsKey(pkgName)) {
                            dotActionMap.get(pkgName).downLoadComplete(pkgName);
                        }
                        if (stub.abilityLauncherUI) {
                            launcherUIHelper.downComplete(pkgName, pkgName);
                        }
                    }

                    @Override
                    public void isExistTask() {

                    }

                    @Override
                    public void execute(String pkgName) {

                    }
                }, threadPriority);

    }

    /**
     * 下载包名列表中的所有包<br/>
     * 列表为空时抛出异常<br/>
     */
    public void executeAll() {

        // Throws when no packages are allowed, rather than doing nothing.
        if (packageNamelist == null || packageNamelist.size() == 0) {
            throw new RuntimeException(" no package ");
        }

        // Iterates over a copy, since executePackageName can run again from a query callback while
        // the loop continues. Each package is started with isClkDownBtn false, so on a network
        // type other than 1 the tasks are prepared but not started.
        ArrayList<String> tmpList = (ArrayList<String>) packageNamelist.clone();
        for (String pkgName : tmpList) {
            executePackageName(pkgName, false, null, DEFAULT_THREAD_PRIORITY);
        }
    }

    // 获取已完成但是文件不存在的包名
    public ArrayList<String> getAllDoneNotExist() {
        // Passes the request to the download table; the in-memory maps are not consulted.
        return downloadDataHelper.getAllDoneFileDel();
    }

    public void deleteAllDeleted() {
        downloadDataHelper.deleteAllDeleted();
    }

    // 获取所有下载完成的包名
    public ArrayList<String> getAllDoneItem() {
        return downloadDataHelper.getAllCompleteList();
    }

    public ArrayList<String> getAllCanDown() {
        // Comes straight from the download table, without filtering by packageNamelist.
        return downloadDataHelper.getAllUnComplete();
    }

    /**
     * 获取所有下载完成但还未安装的任务
     * @return
     */
    public ArrayList<ContentValues> getAllDownCompleteUnInstall() {
        return downloadDataHelper.getAllDownCompleteUnInstall();
    }

    /**
     * DatabaseObserver callback for changed rows. Rows whose package is not tracked are skipped,
     * and an exception skips the remaining rows. A status change goes to
     * listeners, triggers auto-install on DOWN_COMPLETE and refreshes the notification. Progress
     * is forwarded only when it differs from the stored value.
     */
    @Override
    public void update(List<ContentValues> cVsList) {
        try {
            if (dataInfoMap == null) {
                return;
            }

            for (ContentValues contenValues : cVsList) {
                // Each row names its package; only packages in dataInfoMap are handled.
                String pkgName = contenValues.getAsString("package");
                if (!dataInfoMap.containsKey(pkgName)) {
                    continue;
                }

                DataInfo info = dataInfoMap.get(pkgName);
                if (info != null) {
                    // The row id from the database overwrites the task id held in memory.
                    info.downTaskId = contenValues.getAsLong("_id");
                    info.packageName = pkgName;
    
                    String name = contenValues.getAsString("showname");
                    // A null showname or empty path leaves the earlier value, so rows carrying
                    // only some columns do not clear fields.
                    if (name != null) {
                        info.showName = name;
                    }
    
                    String path = contenValues.getAsString("path");
                    if (!TextUtils.isEmpty(path)) {
                        info.downPath = path;
                    }
    
                    // Listeners get the new status before any auto-install starts, so they see
                    // DOWN_COMPLETE first.
                    Integer statusCode = contenValues.getAsInteger("status");
                    if (statusCode != null) {
                        info.status = DownloadDataHelper.getStatusByCode(statusCode);
                        if (listenerList != null) {
                            for (DownloadMultiTaskListener listerenter : listenerList) {
                                listerenter.updateStatus(info);
                            }
                        }
    
                        if (DataInfo.Status.DOWN_COMPLETE == info.status) {
                            // Auto-install starts for each changed row that reports DOWN_COMPLETE,
                            // so two such rows for one package start it twice.
                            if (DotStub.getInstance(context).isAppAutoInstall()) {
                                // 自动安装
                                installBuiler.buildByPakgeName(info.packageName).executeInstall();
                            }
                        }
                        if (hadNotification && notificationManger != null) {
                            notificationManger.updateNotification();
                        }
                    }

                    Long currentSize = contenValues.getAsLong("progress");
                    // Progress is passed on only when it changes: a stored 500 against a row value
                    // of 500 is skipped, and 600 updates the notification and listeners.
                    if (currentSize != null && info.progressSize != currentSize) {
                        info.progressSize = currentSize;
                        // Speed is updated only when the row carries it; otherwise the last speed
                        // stays.
                        if (contenValues.containsKey("speed")) {
                            info.speed = contenValues.getAsLong("speed");
                        }
                        if (hadNotification && notificationManger != null) {
                            notificationManger.addNotification(info);
                            notificationManger.updateNotification();
                        }
                        if (listenerList != null) {
                            for (DownloadMultiTaskListener listerenter : listenerList) {
                                listerenter.updateProgress(info);
                            }
                        }
    
                    }

                    // After each tracked row, every listener gets the whole map, even when nothing
                    // in that row changed.
                    if (listenerList != null) {
                        for (DownloadMultiTaskListener listerenter : listenerList) {
                            listerenter.update(dataInfoMap);
                        }                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "db notification operator [exception]" + e);
        }
    }

    final DotAction getDotAction(String packageName) {
        // Replaces the shared packageDataHelper field with a new instance on each call. Returns
        // null when the package has no row in the package table; otherwise returns a DotProxy
        // built from the package name and context.
        packageDataHelper = new PackageDataHelper(context);
        ContentValues cv = packageDataHelper.queryByPackageName(packageName);
        if (cv == null || cv.size() == 0) {
            Log.e("InstallHelper", "[DownLoadHelper] execute but no package in database...return ");
            return null;
        }

        final String jsonDataString = cv.getAsString("data");
        DotAction dotAction = new DotProxy(packageName, context);
        
        return dotAction;
    }

    private InstallCallbackListener installListener = new InstallCallbackListener() {

        @Override
        public void success(String pkgName, int code) {
            // The notification is looked up by the DataInfo, so it is deleted before the entry is
            // removed; listeners are then told INSTALL_COMPLETE.
            if (dataInfoMap.containsKey(pkgName)) {
                if (hadNotification && notificationManger != null) {
                    notificationManger.deleteNotication(dataInfoMap.get(pkgName));
                }
                dataInfoMap.remove(pkgName);
            }
            if (listenerList != null) {
                for (DownloadMultiTaskListener listerenter : listenerList) {
                    listerenter.updateStatus(pkgName, DataInfo.Status.INSTALL_COMPLETE, code);
                }
            }

            // Activation defaults to true. allowActive 1 or 0 in the package JSON sets it; any
            // other value, a missing key or unreadable JSON keeps the default.
            boolean isActive = true;
            String jsonDataString = packageDataHelper.querryByPackageNameReturnJsonData(pkgName);
            Utils utils = new Utils();

            if (!TextUtils.isEmpty(jsonDataString)) {
                try {
                    JSONObject object = new JSONObject(jsonDataString);
                    int isActiveTmp = object.getInt("allowActive");
                    if (isActiveTmp == 1) {
                        isActive = true;
                    } else if (isActiveTmp == 0) {
                        isActive = false;
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "JSONObject[exception]" + e);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "NumberFormatException[exception]" + e);
                } catch (Throwable th) {
                    Log.e(TAG, "Throwable[exception]" + th);
                }
            }
            Log.e("InstallHelper", "[isActive]" + isActive);

            // 未开启自动激活时不激活
            if (!DotStub.Config.DOT_AUTO_ACTIVE) {
                isActive = false;
                Log.e("InstallHelper", "[DotStub.Config.DOT_AUTO_ACTIVE][false]");
            }

            try {
                Log.e("InstallHelper", "[isActive]" + isActive);
                if (isActive) {
                    boolean openApp = utils.openApp(context, pkgName);
                    // appActive and INSTALL_OPENED are reported only when openApp returns true; a
                    // failed open sends no status after INSTALL_COMPLETE.
                    if (openApp) {
                    DotAction dotAction = getDotAction(pkgName);
                    if(dotAction!=null)
                    dotAction.appActive(pkgName);

                        if (listenerList != null) {
                            for (DownloadMultiTaskListener listerenter : listenerList) {
                                listerenter.updateStatus(pkgName, DataInfo.Status.INSTALL_OPENED, code);
                            }
                        }

                    }

                } else {
                    if (listenerList != null) {
                        for (DownloadMultiTaskListener listerenter : listenerList) {
                            listerenter.updateStatus(pkgName, DataInfo.Status.INSTALL_NOT_OPENED, code);
                        }
                    }
                }

                Log.e("InstallHelper", "[success][deleteData]" + pkgName);

                // The row is deleted only after the open step, so an exception from openApp skips
                // this delete.
                downloadDataHelper.deleteData(pkgName);

            } catch (Exception e) {
                Log.e("IntstallHelper", "[success][Exception][openApp]" + e);
            }

        }

        @Override
        public void fail(String pkgName) {
            if (listenerList != null) {
                for (DownloadMultiTaskListener listerenter : listenerList) {
                    // Install failure and install start both pass -2 as the code, not a real
                    // result code.
                    listerenter.updateStatus(pkgName, DataInfo.Status.INSTALL_FAIL, -2);
                }
            }
        }

        @Override
        public void startInstall(String pkgName) {
            if (listenerList != null) {
                for (DownloadMultiTaskListener listerenter : listenerList) {
                    listerenter.updateStatus(pkgName, DataInfo.Status.INSTALL_ING, -2);
                }
            }

        }

    };

    public void doInitImageLoader() {

        // Sets up the ImageLoader singleton: thread priority Thread.NORM_PRIORITY - 2, which is 5
        // - 2 = 3; one cached size per image in memory; and a disk cache of 10 * 1024 * 1024 =
        // 10,485,760 bytes. The icon threads call it after a failed load.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

        builder.threadPriority(Thread.NORM_PRIORITY - 2);

        builder.denyCacheImageMultipleSizesInMemory();

        builder.diskCacheSize(10 * 1024 * 1024);// 10 MiB

        ImageLoader.getInstance().init(builder.build());

    }

    public void updateAllDataToSuspend() {
        // Changes only the download table; packageNamelist and dataInfoMap are not touched here.
        downloadDataHelper.updateAllToSuspend();
    }
}
