package com.os360.dotstub;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.callback.InstallCallbackListener;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.config.AppConfig;
import com.os360.dotstub.config.ConfigCenter;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.download.DownloadMultiTaskHelper;
import com.os360.dotstub.excetions.DotStubDownloadUINoToDownDataException;
import com.os360.dotstub.install.IntstallHelper;
import com.os360.dotstub.querry.QueryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app download kit's entry: its settings (Config), the host app's form (AppConfig), and the
 * builders that query the market, read the download records, download and install.
 */
public class DotStub {
    /** The host application's context, kept by the first getInstance call. */
    public static Context subAppContext;
    /** The package whose download a caller has asked for and that has no task row yet. */
    public static String PKG_TO_DOWN;
    /** The first package of the last market query; the recommendation list queries around it. */
    public static String CACHE_BULL_PKG_BY_CPE_QUERY;

    private static DotStub instance;

    /** Whether download events also go to the launcher's icons (LauncherUIHelper). */
    public boolean abilityLauncherUI = false;

    private final AppConfig appConfig;
    private InfoModel infoModel;
    private InstallBuiler installBuiler;
    private DownloadMultiTaskBuiler downloadMTBuilder;
    private DataBuilder dataBuilder;

    /**
     * The kit's settings: the host app form, the market's hosts and paths, and the RC4 keys of
     * its requests and answers.
     */
    public static class Config {
        /** The host app form (ConfigCenter's key); sent as "from". */
        public static int CHANNEL = 30001;
        public static String CPE_QUERY_HOST = "api.store.example";
        public static String CPE_QUERY_PATH = "cpe/query/v3";
        public static String CPE_KEY = "os360dotstubcpe";
        public static String BULL_QUERY_HOST = "api.store.example";
        public static String BULL_QUERY_PATH = "bull/query";
        public static String BULL_KEY = "os360dotstubbull";
        public static String AID = "transfer";
        public static String PID = "transfer_recommend";
        public static String SV = "1";
        /** Tracking address; empty means the actor's own. */
        public static String DOT_360OS_URL = "";
        /** Whether an installed app is started (and so reported active) after install. */
        public static boolean DOT_AUTO_ACTIVE = false;
        /** Folder under external storage that downloads go to. */
        public static String DOWN_PATH = "/dotstub/download";
    }

    private DotStub(Context context) {
        subAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppConfig config = new ConfigCenter().getConfig(Config.CHANNEL);
        appConfig = config != null ? config : new AppConfig();
    }

    public static synchronized DotStub getInstance(Context context) {
        if (instance == null) {
            instance = new DotStub(context);
        }
        return instance;
    }

    public void setLogEnable(boolean enable) {
        com.os360.dotstub.logger.log.Log.setEnable(enable);
    }

    public int getAppDotKey() {
        return Config.CHANNEL;
    }

    public boolean isAppNotification() {
        return !appConfig.notifyInvisible;
    }

    public boolean isAppAutoInstall() {
        return appConfig.autoInstall;
    }

    public boolean isAppSuffixVersion() {
        return appConfig.downFileVersioncodeSuffix;
    }

    public boolean isAppQuerrySync() {
        return appConfig.querrySync;
    }

    public synchronized InfoModel getInfoModel(Context context) {
        if (infoModel == null) {
            infoModel = new InfoModel(context);
        }
        return infoModel;
    }

    public synchronized DataBuilder getDataBuilder() {
        if (dataBuilder == null) {
            dataBuilder = new DataBuilder(subAppContext);
        }
        return dataBuilder;
    }

    public synchronized InstallBuiler getInstallBuiler() {
        if (installBuiler == null) {
            installBuiler = new InstallBuiler(subAppContext);
        }
        return installBuiler;
    }

    public synchronized DownloadMultiTaskBuiler getDownloadMTBuilder() {
        if (downloadMTBuilder == null) {
            downloadMTBuilder = new DownloadMultiTaskBuiler(subAppContext);
        }
        return downloadMTBuilder;
    }

    /**
     * Opens the details screen of a queried app.
     */
    public void startDownloadAppDetailsActivity(Context context, DataBuilder.DataInfo dataInfo)
            throws DotStubDownloadUINoToDownDataException {
        if (dataInfo == null || TextUtils.isEmpty(dataInfo.packageName)) {
            throw new DotStubDownloadUINoToDownDataException("no app to download");
        }
        Intent intent = new Intent().setClassName(context, "com.os360.dotstub.ui.DownloadAppInfoDetailActivity");
        intent.putExtra("pkgName", dataInfo.packageName);
        intent.putExtra("pkgStatus", DownloadDataHelper.getDBCodeByStatus(
                dataInfo.status == null ? DataBuilder.DataInfo.Status.NONE : dataInfo.status));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reads what the kit knows of apps: the download records and the queried market data.
     */
    public static class DataBuilder {
        private final DownloadDataHelper downloadDataHelper;
        private final PackageDataHelper packageDataHelper;

        public DataBuilder(Context context) {
            downloadDataHelper = new DownloadDataHelper(context);
            packageDataHelper = new PackageDataHelper(context);
        }

        /** All download tasks, by package name. */
        public Map<String, DataInfo> executeAllDownTask() {
            return downloadDataHelper.queryByPackage(downloadDataHelper.queryAllPackageReturnPackageNameList());
        }

        /** All download tasks as a list. */
        public List<DataInfo> executeAllTastList() {
            return downloadDataHelper.queryAllPackage();
        }

        /** The download task of one package, or null. */
        public DataInfo executeTaskByPkgName(String pkgName) {
            return downloadDataHelper.querryDowntaskByPackageName(pkgName);
        }

        /** The market data queried for one package, or null. */
        public DataInfo executePackageInfoByPkgName(String pkgName) {
            return packageDataHelper.querryByPackageNameReturnDataInfo(pkgName);
        }

        public DataInfo querryByPackageNameReturnDataInfo(String pkgName) {
            return packageDataHelper.querryByPackageNameReturnDataInfo(pkgName);
        }

        /**
         * One app as the market lists it and as its download stands.
         */
        public static class DataInfo {
            public enum Status {
                NONE, DOWN_WAIT, DOWN_START, DOWN_PROGRESS, DOWN_SUSPEND, DOWN_COMPLETE, DOWN_FAIL,
                INSTALL_START, INSTALL_ING, INSTALL_COMPLETE, INSTALL_FAIL, INSTALL_OPENED,
                INSTALL_NOT_OPENED, OTHER_SPACE_NOT_ENOUGH
            }

            public String packageName;
            public String showName;
            public String fileName;
            public long fileSize;
            public String downUrl;
            public String downPath;
            public String iconUrl;
            public String versionName;
            public String versionCode;
            public String appMd5;
            public String dataJson;
            public String appConfig;
            public String serverParam;
            public String sourcePath;
            public String installedApp;
            public String downloadTimes;
            public String rating;
            public int source;
            public int channel;
            public int cc;
            public long downTaskId = -1;
            public long progressSize;
            public long progressSpeed;
            public long speed;
            public boolean isStart;
            public boolean isDone;
            public boolean isDotBullQueryCacheIMPFlag;
            public Status status = Status.NONE;
        }
    }

    /**
     * Asks the market for apps by package name.
     */
    public static class QueryBuilder {
        private final QueryHelper queryHelper;

        public QueryBuilder(Context context) {
            queryHelper = new QueryHelper(context);
        }

        public QueryBuilder buildByPakgeName(String[] packageNames) {
            queryHelper.setQerryPackageList(packageNames);
            return this;
        }

        public QueryBuilder buildInstalledApp(String installedApp) {
            queryHelper.setQerryInstalledApp(installedApp);
            return this;
        }

        public QueryBuilder buildCallbackListener(QueryCallbackListener listener) {
            queryHelper.setQueryListener(listener);
            return this;
        }

        public List<DataBuilder.DataInfo> executeQerryByPkgNamesV3() {
            return queryHelper.executeQerryByPkgNames();
        }
    }

    /**
     * Installs a downloaded package.
     */
    public static class InstallBuiler {
        private final Context context;
        private InstallCallbackListener listener;
        private String packageName;

        InstallBuiler(Context context) {
            this.context = context;
        }

        public InstallBuiler buildCallbackListener(InstallCallbackListener listener) {
            this.listener = listener;
            return this;
        }

        public InstallBuiler buildByPakgeName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public void executeInstall() {
            IntstallHelper helper = new IntstallHelper(context);
            helper.setDownloadListener(listener);
            helper.setPackageName(packageName);
            helper.execute();
        }
    }

    /**
     * Downloads several apps at once, with listeners for their progress and state.
     */
    public static class DownloadMultiTaskBuiler {
        /** DownloadManager starts a task of a higher priority at once, pausing another. */
        private static final int PRIORITY_DEFAULT = 1;
        private static final int PRIORITY_HIGH = 2;
        private final DownloadMultiTaskHelper helper;

        DownloadMultiTaskBuiler(Context context) {
            helper = new DownloadMultiTaskHelper(context);
        }

        public DownloadMultiTaskBuiler buildCallbackListener(DownloadMultiTaskListener listener) {
            helper.addListener(listener);
            return this;
        }

        public void removeCallbackListener(DownloadMultiTaskListener listener) {
            helper.removeListener(listener);
        }

        public DownloadMultiTaskBuiler buildPackageName(String packageName) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(packageName);
            helper.setPackageNamelist(list);
            return this;
        }

        /** Downloads at the user's request, on any network. */
        public void excuteByPackageName(String packageName) {
            excuteByPackageName(packageName, true);
        }

        /** isClkDownBtn: the user asked for it, so it starts off Wi-Fi too. */
        public void excuteByPackageName(String packageName, boolean isClkDownBtn) {
            buildPackageName(packageName);
            helper.executePackageName(packageName, isClkDownBtn, null, PRIORITY_DEFAULT);
        }

        public void excuteByPackageName(DataBuilder.DataInfo dataInfo) {
            buildPackageName(dataInfo.packageName);
            helper.executePackageName(null, true, dataInfo, PRIORITY_DEFAULT);
        }

        public void excuteByPackageNamePriority(String packageName) {
            excuteByPackageNamePriority(packageName, true);
        }

        public void excuteByPackageNamePriority(String packageName, boolean isClkDownBtn) {
            buildPackageName(packageName);
            helper.executePackageName(packageName, isClkDownBtn, null, PRIORITY_HIGH);
        }

        public void resumeDownload(String packageName) {
            excuteByPackageName(packageName, true);
        }

        public void executeAll() {
            helper.executeAll();
        }

        /** Resumes every unfinished download in the records, e.g. after a restart. */
        public void executeAllByUser() {
            helper.setPackageNamelist(helper.getAllCanDown());
            helper.executeAll();
        }

        public void cancel(String packageName) {
            helper.cancelByPackageName(packageName);
        }

        public void cancelAll() {
            helper.cancelAll();
        }

        public void delTaskByPkgName(String packageName, String url) {
            helper.delTaskByPackageName(packageName, url);
        }
    }
}
