/*
 * Connects the DotStub download SDK to the app's listeners, to network changes and to the install
 * step that follows a finished download. getInstance builds one instance and runs initAll. That
 * attaches a multi-task callback to the SDK builder, registers listeners with
 * AppStateBroadcastReceive and NetStatuChangedBroadCast, and on API 24+ adds a ConnectivityManager
 * callback that re-fires callNetChanged. A network status of 1 resumes all SDK downloads on
 * GlobalThread's executor, and any other status cancels them. A download reported complete either
 * goes to InstallTaskManager or is handed to the system installer, with a notification. The
 * listener lists are plain ArrayLists that are copied before each dispatch.
 */
package com.qihoo360.transfer.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.broadcast.AppStateBroadcastReceive;
import com.qihoo360.transfer.broadcast.IAppStatusManagerListener;
import com.qihoo360.transfer.ui.activity.NotificationFirstActivity;
import com.qihoo360.transfer.ui.activity.NotificationLastActivity;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 注意 ：
 * 有网络的时候恢复执行全部下载， 没网络的时候暂停全部下载 。
 * */
public class DownLoadManager {

    /**下载完成*/
    public static final int APP_STATE_DWON_COMPLETE = 1004;
    /**已安装*/
    public static final int APP_STATE_INSTALLED = 1002;
    /**删除*/
    public static final int APP_STATE_REMOVED = 1003;
    /**正在下载*/
    public static final int APP_STATE_PROGRESS = 1006;
    /**无状态*/
    public static final int APP_STATE_NONE = 1005;
    /**暂停*/
    public static final int APP_STATE_PAUSED = 1007;
    /**等待*/
    public static final int APP_STATE_WAIT = 1008;
    /**安装中*/
    public static final int APP_STATE_INSTALLING = 1009;


    private static final String TAG = "DownLoadManager";
    /**
     * Created lazily inside the class-locked getInstance.
     */
    private static DownLoadManager downManager;

    /**
     * Counter behind getNotificationId. It starts at 0 and, because of the modulo there, only ever
     * holds 0, 1 or 2.
     */
    private static int mCurrentId;
    /**
     * Each dispatch loop iterates over a copy of this list, so a listener may add or remove
     * listeners from inside its own callback.
     */
    List<IAppStatusListener> appStatusListenerList = new ArrayList<IAppStatusListener>();
    /**
     * The SDK multi-task builder that multiTaskListener is attached to in addOtherListener.
     */
    private DownloadMultiTaskBuiler downloadBuiler;
    /**
     * Assigned only on API 24 and later; it stays null on older releases.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Runs once, from getInstance, after construction has finished. By then every field
     * initializer has run, so multiTaskListener, iAppStatusManagerListener and netChangedListener
     * are non-null when they are registered.
     */
    public void initAll() {
        addOtherListener();
        addInitNetCallback();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addInitNetCallback() {
        // The annotation names Lollipop, but this guard means the callback is only registered on
        // API 24 (N) and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        connectivityManager = (ConnectivityManager)TransferApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty builder gives the platform's default request capabilities.
        NetworkRequest request = new NetworkRequest.Builder().build();
        // All three callbacks do the same thing: they ask NetStatuChangedBroadCast to re-announce
        // the network state. Capability changes can arrive many times for one network, so the same
        // status may be reported repeatedly. Repeated status 1 reports are dropped in
        // onNetManagerStatus.
        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback(){
            @Override
            public void onAvailable(Network network) {
                new NetStatuChangedBroadCast().callNetChanged();
                super.onAvailable(network);
            }
            @Override
            public void onLost(Network network) {
                new NetStatuChangedBroadCast().callNetChanged();
                super.onLost(network);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                new NetStatuChangedBroadCast().callNetChanged();
                super.onCapabilitiesChanged(network, networkCapabilities);
            }
        });
    }


    /**
     * Because the method is synchronized on the class, initAll runs exactly once even if several
     * threads race for the first call. Every later call returns the same object.
     */
    public synchronized static DownLoadManager getInstance() {
        if (null == downManager) {
            downManager = new DownLoadManager();
            downManager.initAll();
        }
        return downManager;
    }

    /**
     * 添加应用安装 接口 通过接口 回调出来
     * */
    public void addAppStatusListener(IAppStatusListener pListow) {
        // Null is ignored, but duplicates are not. A listener added twice is called twice per
        // event, and each remove call takes out only one entry.
        if (null != pListow) {
            appStatusListenerList.add(pListow);
        }
    }
    /**
     * 移除 上一个 方法添加的 应用安装 监听
     * */
    public void removeAppStatusListener(IAppStatusListener pListow) {
        if (null != pListow) {
            if (null != appStatusListenerList && appStatusListenerList.size() > 0) {
                // Breaking immediately after remove matters. Continuing a for-each loop over a
                // list that was just modified would throw ConcurrentModificationException.
                for (IAppStatusListener appStatuListener : appStatusListenerList) {
                    if (pListow == appStatuListener) {
                        appStatusListenerList.remove(pListow);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Registered with AppStateBroadcastReceive in addOtherListener. It fans package install,
     * uninstall and replace events out to appStatusListenerList.
     */
    private IAppStatusManagerListener iAppStatusManagerListener = new IAppStatusManagerListener() {

        @Override
        public void onAppInstall(String pkgName) {
            // A snapshot is taken so that a listener removing itself during onAppInstall does not
            // disturb this loop.
            List<IAppStatusListener> cloneListList = new ArrayList<IAppStatusListener>(appStatusListenerList);
            for (IAppStatusListener appStatuListener : cloneListList) {
                // An empty or null package name is never forwarded to any listener.
                if (null != appStatuListener && !TextUtils.isEmpty(pkgName)) {
                    appStatuListener.onAppInstall(pkgName);
                }
            }
            // This runs once for each install with a non-empty package name, whatever listeners
            // are registered.
            if (!TextUtils.isEmpty(pkgName)) {
                checkAndDotForInstall(pkgName);
            }
        }


        @Override
        public void onAppUninstall(String pkgName) {
            List<IAppStatusListener> cloneListList = new ArrayList<IAppStatusListener>(appStatusListenerList);
            for (IAppStatusListener appStatuListener : cloneListList) {
                if (null != appStatuListener && !TextUtils.isEmpty(pkgName)) {
                    appStatuListener.onAppUninstall(pkgName);
                }
            }
        }

        @Override
        public void onAppReplace(String pkgName) {
            List<IAppStatusListener> cloneListList = new ArrayList<IAppStatusListener>(appStatusListenerList);
            for (IAppStatusListener appStatuListener : cloneListList) {
                if (null != appStatuListener && !TextUtils.isEmpty(pkgName)) {
                    appStatuListener.onAppReplace(pkgName);
                }
            }
        }

    };

    /**
     * Runs on a fresh thread because hashing a whole installed APK is slow file I/O. It compares
     * the MD5 the SDK recorded for its download of pkgName with the MD5 of the APK now installed
     * under that name. On a match it reports an install "Done" with channel "-1" and source
     * "user".
     */
    final void checkAndDotForInstall(final String pkgName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // If the SDK has no record and returns null, reading appMd5 throws, and the
                    // outer catch logs it.
                    DotStub stub = DotStub.getInstance(TransferApplication.getInstance());
                    String tag = stub.getDataBuilder().executePackageInfoByPkgName
                            (pkgName).appMd5;
                    String sourceFile = "";
                    try {
                        PackageManager pm = TransferApplication.getInstance()
                                .getPackageManager();
                        // getPackageInfo throws when the package is not installed. That failure is
                        // swallowed here and leaves sourceFile empty, which takes the log-only
                        // branch below.
                        sourceFile = pm.getPackageInfo(pkgName, 0).applicationInfo.sourceDir;
                    } catch (Throwable e) {
                    }
                    if (TextUtils.isEmpty(sourceFile)) {
                        Log.e(TAG, "[checkAndDotForInstall][sourcePath is empty]");
                    } else {
                        String localInstallApp = Md5Util.md5(new File(sourceFile));
                        // TextUtils.equals is null-safe, so a null stored hash does not throw
                        // here.
                        if (TextUtils.equals(localInstallApp, tag)) {
                            Log.e(TAG, "[checkAndDotForInstall][result]true");
                            QdasUtil.installStatus("Done", "-1", pkgName, "user");
                        } else {
                            Log.e(TAG, "[checkAndDotForInstall][result][downFile md5]" + tag +
                                    "[localInstallApp]" + localInstallApp);
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[checkAndDotForInstall][Throwable]" + e);
                }
            }
        }.start();
    }

    /**
     * Maps the SDK's status enum onto this class's int codes. Any status not listed, such as
     * INSTALL_ING, DOWN_START, DOWN_FAIL or NONE, becomes APP_STATE_NONE.
     */
    public static int getStatusFromDataInfo(DataBuilder.DataInfo.Status status) {
        int retStatus = APP_STATE_NONE;
        if (status == DataBuilder.DataInfo.Status.INSTALL_COMPLETE) {
            retStatus = APP_STATE_INSTALLED;
        } else if (status == DataBuilder.DataInfo.Status.DOWN_COMPLETE) {
            retStatus = APP_STATE_DWON_COMPLETE;
        } else if (status == DataBuilder.DataInfo.Status.DOWN_PROGRESS) {
            retStatus = APP_STATE_PROGRESS;
        } else if (status == DataBuilder.DataInfo.Status.DOWN_SUSPEND) {
            retStatus = APP_STATE_PAUSED;
        } else if (status == DataBuilder.DataInfo.Status.DOWN_WAIT) {
            retStatus = APP_STATE_WAIT;
        }
        return retStatus;
    }

    /**
     * Not an exact inverse of the method above. APP_STATE_REMOVED maps to DOWN_COMPLETE, which
     * maps back to APP_STATE_DWON_COMPLETE. APP_STATE_INSTALLING maps to INSTALL_ING, which maps
     * back to APP_STATE_NONE. An unknown code such as 1001 falls through the switch and yields
     * NONE.
     */
    public static DataBuilder.DataInfo.Status getStatusFromInt(int status) {
        DataBuilder.DataInfo.Status downStatus = DataBuilder.DataInfo.Status.NONE;
        switch (status) {
            case APP_STATE_NONE:
                downStatus = DataBuilder.DataInfo.Status.NONE;
                break;
            case APP_STATE_WAIT:
                downStatus = DataBuilder.DataInfo.Status.DOWN_WAIT;
                break;
            case APP_STATE_PROGRESS:
                downStatus = DataBuilder.DataInfo.Status.DOWN_PROGRESS;
                break;
            case APP_STATE_PAUSED:
                downStatus = DataBuilder.DataInfo.Status.DOWN_SUSPEND;
                break;
            case APP_STATE_DWON_COMPLETE:
            case APP_STATE_REMOVED:
                downStatus = DataBuilder.DataInfo.Status.DOWN_COMPLETE;
                break;
            case APP_STATE_INSTALLED:
                downStatus = DataBuilder.DataInfo.Status.INSTALL_COMPLETE;
                break;
            case APP_STATE_INSTALLING:
                downStatus = DataBuilder.DataInfo.Status.INSTALL_ING;
                break;

        }
        return downStatus;
    }

    public void addNetStatusListener(INetStatusListener pListOw) {
        // Same rules as addAppStatusListener: null is skipped and duplicates are kept.
        if (null != pListOw) {
            netStatusListenerList.add(pListOw);
        }
    }

    public void removeNetStatusListener(INetStatusListener pListOw) {
        if (null != pListOw) {
            if (null != netStatusListenerList && netStatusListenerList.size() > 0) {
                // Matches by reference and breaks right after removing, for the same reason as
                // removeAppStatusListener.
                for (INetStatusListener netStatuListener : netStatusListenerList) {
                    if (pListOw == netStatuListener) {
                        netStatusListenerList.remove(pListOw);
                        break;
                    }
                }
            }
        }
    }

    List<INetStatusListener> netStatusListenerList = new ArrayList<INetStatusListener>();
    /**
     * While true, a resume task is already queued or running, so a further status 1 does not queue
     * another. It is cleared on the executor thread once executeAllByUser returns or throws.
     */
    boolean doingRead = false;
    /**
     * Same guard for cancelAll. It limits the work to at most one cancel task in flight.
     */
    boolean doingPause = false;
    /**
     * Starts at -1 so the first status report, whatever it is, is never taken for a duplicate.
     * Being static, it is shared by every instance.
     */
    static int lastNetStatus = -1;
    private NetStatuChangedBroadCast.INetStatusManagerListener netChangedListener = new NetStatuChangedBroadCast.INetStatusManagerListener() {

        @Override
        public void onNetManagerStatus(final int pStatus) {
            String ssid = "";
            // The SSID is fetched only for status 1 and is used only in the log line. A null SSID
            // is replaced by an empty string before logging.
            if(pStatus == 1) {
                ssid = ((WifiManager) TransferApplication.mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
                if(ssid == null) {
                    ssid = "";
                }
            }
            Log.e(TAG, "[net status]" + pStatus +", ssid=" +ssid);
            // 已连接 wi-fi 时重复的回调不再处理
            if (pStatus == lastNetStatus && pStatus == 1) {
                Log.e(TAG, "[net status][return]");
                return;
            }
            lastNetStatus = pStatus;
            // Every status other than 1 counts as "no usable network" and takes the cancel path.
            if (pStatus == 1) {
                if (!doingRead) {
                    doingRead = true;
                    GlobalThread.threadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DotStub stub = DotStub.getInstance(TransferApplication.getInstance());
                                stub.getDownloadMTBuilder().executeAllByUser();
                            } catch (Throwable e) {
                                Log.e(TAG, "[DownSDK][Exception]" + e);
                            }
                            // Reset after the try/catch so that a throwing SDK call does not block
                            // all later resumes.
                            doingRead = false;
                        }
                    });
                }
            } else {
                if (!doingPause) {
                    doingPause = true;
                    GlobalThread.threadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DotStub stub = DotStub.getInstance(TransferApplication.getInstance());
                                stub.getDownloadMTBuilder().cancelAll();
                            } catch (Throwable e) {
                                Log.e(TAG, "[DownSDK][Exception]" + e);
                            }
                            doingPause = false;
                        }
                    });
                }
            }

            // Listeners are notified right after the SDK task is scheduled, not after it finishes.
            // A listener may therefore see status 1 before downloads have actually resumed.
            List<INetStatusListener> cloneListList = new ArrayList<INetStatusListener>(
                    netStatusListenerList);
            if ( cloneListList.size() > 0) {
                for (INetStatusListener appStatuListener : cloneListList) {
                    appStatuListener.onNetStatus(pStatus);
                }
            }
        }
    };

    private void addOtherListener() {
        // These three registrations hand out this singleton's field-held listeners. Calling this
        // more than once would register the managers' listeners again.
        DotStub stub = DotStub.getInstance(TransferApplication.getInstance());
        downloadBuiler = stub.getDownloadMTBuilder();
        downloadBuiler.buildCallbackListener(multiTaskListener);
        AppStateBroadcastReceive.registerManagerListener(iAppStatusManagerListener);
        NetStatuChangedBroadCast.addListener(netChangedListener);
    }

    /**
     * Only updateStatus(DataInfo) does any work; the other three SDK callbacks are left empty.
     */
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {

        @Override
        public void updateStatus(DataInfo info) {
            if (null == info) {
                return;
            }
            // The install flow runs before the statistics call below, and a failure inside it
            // would stop that call from running.
            if (DataInfo.Status.DOWN_COMPLETE == info.status) {
                updateWithDownComplete(info);
            }
            String downStatus = "None";
            // "Start" is reported only when the SDK flags isStart on a DOWN_START status. Any
            // other status value is left as "None" and not reported.
            if (DataInfo.Status.DOWN_START == info.status && info.isStart) {
                downStatus = "Start";
            } else if (DataInfo.Status.DOWN_COMPLETE == info.status) {
                downStatus = "Complete";
            } else if (DataInfo.Status.DOWN_FAIL == info.status) {
                downStatus = "Failed";
            }

            // The reference comparison holds because downStatus only ever holds one of these
            // string literals, and Java interns literals.
            if (downStatus != "None") {
                QdasUtil.downStatus(downStatus, "" + info.channel, info.packageName);
            }
        }

        @Override
        public void update(Map<String, DataInfo> infoMap) {
        }

        @Override
        public void updateProgress(DataInfo info) {
        }

        @Override
        public void updateStatus(String pkgName, Status status, int value) {
        }

    };

    /**
     * 下载完成 后 后续 操作
     *
     * @param pInfoOnC
     */
    public void updateWithDownComplete(DataInfo pInfoOnC) {
        String downPath = pInfoOnC.downPath;
        // Nothing happens when the path is empty or the file is no longer on disk.
        if (!TextUtils.isEmpty(downPath)) {
            File downFile = new File(downPath);
            if (downFile.exists()) {
                // A download of this app's own package always goes to the system installer, even
                // when auto-install is supported.
                if (new Utils().isSupportInstall() && !pInfoOnC.packageName.equalsIgnoreCase(TransferApplication.getInstance().getPackageName())) {//判断是否支持自动安装
                    InstallTask task = new InstallTask();
                    task.filePath = downPath;
                    task.pkgName = pInfoOnC.packageName;
                    task.type = "" + pInfoOnC.channel;
                    task.channel = pInfoOnC.channel;
                    task.isAuto = true;
                    // The queued task is marked automatic. installWaitTasks gets a 1 for the
                    // package, so other code can see an install is pending.
                    InstallTaskManager.getInstance().addInstallTask(task);
                    TransferApplication.getInstance().installWaitTasks.put(task.pkgName, 1);
                } else {
                    //记录自动安装开关值
                    SharedPreferences.Editor edit = TransferApplication.getInstance().getSharedPreferences("autoinstll", Context.MODE_PRIVATE).edit();
                    edit.putBoolean(TransferApplication.getInstance().IS_AUTO_INSTALL, true);
                    edit.commit();
                    installApp(downPath);
                    //记录交给系统安装的应用及其渠道
                    TransferApplication.getInstance().installAppMap.put(pInfoOnC.packageName, "" + pInfoOnC.channel);
                    // A notification is posted only off 360 OS, for a package other than this app,
                    // and for a positive channel. A download with channel 0 therefore gets the
                    // installer screen but no notification.
                    if (!OSUtils.is360OS() && !pInfoOnC.packageName.equalsIgnoreCase(TransferApplication.getInstance().getPackageName()) && pInfoOnC.channel > 0) {
                        String pkgName = pInfoOnC.packageName;
                        String url = pInfoOnC.iconUrl;
                        String showName = pInfoOnC.showName;
                        String filePath = pInfoOnC.downPath;
                        addNotication(filePath, showName, pkgName, url);
                    }
                }
            }
        }
    }

    /**
     * 安装APK
     *
     * @param filePath
     *         下载好的安装包路径
     */
    private void installApp(String filePath) {
        try {
            File file = new File(filePath);
            // A missing file returns silently, without an error log.
            if (!file.exists()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(TransferApplication.getInstance(), TransferApplication.getInstance().getPackageName() + ".fileprovider", file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                data = Uri.fromFile(file);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            TransferApplication.getInstance().startActivity(intent);
        } catch (Throwable e) {
            Log.e(TAG, "[Throwable][app install 失败]" + e.getLocalizedMessage());
        }
    }

    /**
     * 下载完成后 产生通知
     *
     * @param pDownSavePathOnCompl
     *         下载的 临时 存在的地址
     * @param pShowName
     *         应用名 for show notication ：ticker 或者 展示名 showName
     * @param pPkgName
     *         应用包名
     * @param pIconStr
     *         icon url
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addNotication(String pDownSavePathOnCompl, String pShowName, String pPkgName, String pIconStr){
        // Does nothing below API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        PackageManager packageManager = TransferApplication.getInstance().getPackageManager();
        if (packageManager == null) {
            return;
        }
        try {
            // The result is discarded. A lookup failure is only logged, and the notification is
            // still posted.
            packageManager.getPackageInfo(pPkgName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Log.e(TAG, "[addNotication][pm][Exception]" + e);
        }
        Intent LaunchIntent = new Intent();
        LaunchIntent.putExtra("pkgName", pPkgName);
        LaunchIntent.putExtra("localPath", pDownSavePathOnCompl);
        // The id alternates 0, 1, 0, … Id 0 opens NotificationFirstActivity and id 1 opens
        // NotificationLastActivity, both carrying the package name and APK path.
        int currentId = getNotificationId();
        if (currentId == 0) {
            LaunchIntent.setClass(TransferApplication.getInstance(), NotificationFirstActivity.class);
        } else {
            LaunchIntent.setClass(TransferApplication.getInstance(), NotificationLastActivity.class);
        }
        // PendingIntents are matched by their intent's component, not its extras, so the fixed
        // request code 300 still gives one PendingIntent per activity. FLAG_UPDATE_CURRENT swaps
        // in the newest extras. For example, a third download reuses id 0 and the First activity,
        // replacing the first notification and its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(TransferApplication.getInstance(), 300, LaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String str = TransferApplication.getInstance().getString(R.string.app_name);
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = pShowName;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // The guard at the top already returned below JELLY_BEAN, so this branch always runs. The
        // builder's notification replaces the fields assigned just above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(TransferApplication.getInstance());
            builder.setContentTitle(pShowName);
            // The title shows the downloaded app's name and the body shows this app's name.
            builder.setContentText(str);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setTicker(pShowName);
            notification = builder.build();
        }
        ((NotificationManager) TransferApplication.getInstance().getSystemService(
                TransferApplication.getInstance().NOTIFICATION_SERVICE)).notify(currentId, notification);
    }

    /**
     * 在 0 和 1 之间交替返回通知 id
     */
    public synchronized static int getNotificationId() {
        // Traced from the start: mCurrentId 0 returns 0 and stores 1, then 1 returns 1 and stores
        // 2, then 2 returns 0 and stores 1. The counter never grows past 2, so it cannot overflow.
        int id = mCurrentId % 2;
        mCurrentId = id + 1;
        return id;
    }
}
