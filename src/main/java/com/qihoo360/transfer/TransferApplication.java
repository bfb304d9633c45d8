package com.qihoo360.transfer;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone-moving app's Application, named in the manifest. It holds the state that its screens,
 * services and transfer engine share while the process runs.
 */
public class TransferApplication extends FastTransferApplication {

    private static TransferApplication sInstance;

    public static Context mContext;

    /** Counts failed hotspot starts in a row; the transfer screens reset it. */
    public static int mErrorIndex;

    public static boolean isStartMainActivity;

    /** Preference key: the user agreed to install received apps automatically. */
    public final String IS_AUTO_INSTALL = "is_auto_install";

    public final String FEICHUAN_PKG_NAME = FEICHUAN_PACKAGE;

    /** Channel recorded for the file-transfer app when the launcher installs it. */
    public final Integer INSTALL_RECV_FILE_CHANNEL = 2;

    /** Packages waiting to be installed, with their channel. */
    public Map<String, Integer> installWaitTasks = new HashMap<>();

    /** Installed packages and where they came from. */
    public Map<String, String> installAppMap = new HashMap<>();

    public boolean isSmsMayPermission;

    public boolean curIsServer;

    /** How long a wipe may overwrite files, in milliseconds. */
    public long earsetime;

    public WifiManager.LocalOnlyHotspotReservation mReservation;

    /** The user apps counted for the erase screen; cleared when a delete is cancelled. */
    public List<AppInfo> applist;

    private boolean isWipeTaskRun;
    private boolean isDeleteSDCardTaskRun;

    public static TransferApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = getApplicationContext();
    }

    /** The ad loader of this process, created on first use. */
    public ReaperApi getReaperApi() {
        return ReaperInit.init(this);
    }

    public void doInitImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /** Reloads every kind of the phone's data into DataCenter (apps; contacts, SMS and call log; images, videos and music). */
    public void startLoadAllData() {
        DataCenter.getInstance().reloadAllData(1);
        DataCenter.getInstance().reloadAllData(5);
        DataCenter.getInstance().reloadAllData(9);
    }

    /** The erase screen's counts (BusinesscardAccessorImpl) are read from DataCenter, so they reload with it. */
    public void startLoadAllBusinesscardTask() {
        startLoadAllData();
    }

    public boolean getIsWipeTaskRun() {
        return isWipeTaskRun;
    }

    public void setIsWipeTaskRun(boolean run) {
        isWipeTaskRun = run;
    }

    public boolean getIsDeleteSDCardTaskRun() {
        return isDeleteSDCardTaskRun;
    }

    public void setIsDeleteSDCardTaskRun(boolean run) {
        isDeleteSDCardTaskRun = run;
    }
}
