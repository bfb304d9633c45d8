/*
 * Drives the install of one downloaded package through InstallManager and turns its callbacks into
 * reports, listener calls and launcher UI updates. The caller sets the package name and optionally
 * a listener, then calls execute, which builds an InstallInfo from the package's download record.
 * The constructor registers installListener with InstallManager, and execute passes it again. The
 * callbacks share the dotAction, downloadDataHelper and launcherUIHelper fields. success relies on
 * the downloadDataHelper that only execute creates.
 */
package com.os360.dotstub.install;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.Utils;
import com.os360.dotstub.callback.InstallCallbackListener;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotAction;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.ui.launcherui.LauncherUIHelper;

public class IntstallHelper {

    Context context;
    DownloadDataHelper downloadDataHelper;
    private long downID = -1;
    private String packageName;
    private String filePath;
    private String url;
    private Utils utils;
    private PackageDataHelper packageDataHelper;
    DotAction dotAction;
    InstallCallbackListener listener;
    DotStub stub;
    LauncherUIHelper launcherUIHelper;
    
    /**
     * Each callback catches every Throwable and logs it. In success, for example, a null
     * downloadDataHelper (execute never called) ends in that log and no report is made.
     */
    private InstallManager.ObservableListener installListener = new InstallManager.ObservableListener() {
        @Override
        public void success(final String packageName) {
            try{
                // The record's deleted status is updated before the success report and before the
                // business value is read for the listener.
                downloadDataHelper.updateDeletedStatus(packageName, true);
                dotAction = getDotAction(packageName);
                if (null != dotAction) {
                    dotAction.installed(packageName);
                }
                final int buz = downloadDataHelper.getBusByPackageName(packageName);
                if (listener != null) {
                    // success and fail call the listener on a new thread each, while
                    // startInstalling below calls it on the callback's own thread.
                    new Thread(
                            new Runnable() {
                                public void run() {
                                    listener.success(packageName, buz);
                                }
                            }
                    ).start();
                }
                // launcherUIHelper is created lazily here when the constructor did not create it.
                if (stub.abilityLauncherUI) {
                    if (launcherUIHelper == null) {
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installFinish(packageName, packageName);
                }
            }catch (Throwable exception){
                Log.e("InstallHelper","[fail][err]" + exception.getMessage());
            }

        }

        @Override
        public void fail(final String packageName, String msg, int isNetError) {
            try {
                // Only isNetError == 0 produces a failure report. Network errors skip it but still
                // notify the listener and the launcher UI.
                if (isNetError == 0) {
                    dotAction = getDotAction(packageName);
                    if (null != dotAction) {
                        dotAction.installFail(packageName, msg);
                    }
                }
                if (listener != null) {
                    new Thread(
                            new Runnable() {
                                public void run() {
                                    listener.fail(packageName);
                                }
                            }
                    ).start();
                }
                if(stub.abilityLauncherUI){
                    if(launcherUIHelper == null){
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installFail(packageName,packageName);
                }
            }catch (Throwable exception){
                Log.e("InstallHelper","[fail][err]" + exception.getMessage());
            }

        }

        @Override
        public void startInstalling(final String packageName) {
            try {
                dotAction = getDotAction(packageName);
                if (null != dotAction)
                    dotAction.installStart(packageName);
                if (listener != null)
                    listener.startInstall(packageName);
                if(stub.abilityLauncherUI){
                    if(launcherUIHelper == null){
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installStart(packageName,packageName);
                }
            }catch (Throwable exception){
                Log.e("InstallHelper","[startInstalling][err]" + exception.getMessage());
            }

        }

        @Override
        public void md5Status(InstallInfo installInfo) {
            try {

                DotActorQDAS dotActor = new DotActorQDAS(context, "" + DotStub.getInstance(context).getAppDotKey());
                if (null == installInfo) {
                    dotActor.dotErrorMsg("[MD5_Exception][info is null]", "");
                    return;
                }
                // The hashes are compared case-insensitively and give dotMD5(0) on a match and
                // dotMD5(1) on a mismatch. A mismatch also reports the package, both hashes, the
                // URL and the file length. execute sets webMd5 only for channel 2, so a null hash
                // makes toLowerCase throw, and the catch logs it with no report.
                if (TextUtils.equals(installInfo.webMd5.toLowerCase(), installInfo.fileMd5.toLowerCase())) {
                    dotActor.dotMD5(0);
                } else {
                    dotActor.dotMD5(1);
                    String msg = "pkg: " + installInfo.pkgName + " webMd5: " + installInfo.webMd5 + " fileMd5: " + installInfo.fileMd5 + " url: " + installInfo.downUrl + " fileLength: " + installInfo.fileLength;
                    dotActor.dotErrorMsg("[MD5_Exception][" + msg + "]", "");
                }
            }catch (Throwable exception){
                Log.e("InstallHelper","[startInstalling][err]" + exception.getMessage());
            }
        }
    };

    /**
     * abilityLauncherUI is read from the stub here, and again in each callback, to decide whether
     * the launcher UI is updated.
     */
    public IntstallHelper(Context context) {
        this.context = context;
        utils = new Utils();
        InstallManager.getInstance().setInstallListener(installListener);
        stub = DotStub.getInstance(context);
        if(stub.abilityLauncherUI){
            launcherUIHelper = new LauncherUIHelper(context);
        }
    }

    /**
     * Each call creates a new DotProxy for the given package and overwrites the shared dotAction
     * field.
     */
    final DotAction getDotAction(String pkg) {
        dotAction = new DotProxy(pkg, context);
        return dotAction;
    }

    public void setDownloadListener(InstallCallbackListener listener) {
        this.listener = listener;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void execute() {
        downloadDataHelper = new DownloadDataHelper(context);
        ContentValues downloadValues = downloadDataHelper.getValuesByPackageName(packageName);
        // Without a download record, execute returns silently: nothing is installed and no
        // callback fires.
        if (downloadValues == null)
            return;
        InstallInfo installInfo = new InstallInfo();
        installInfo.pkgName = packageName;
        installInfo.filePath = downloadValues.getAsString("path");
        // getAsInteger returns an Integer, so a record with no channel makes this unboxing throw
        // NullPointerException, which execute does not catch.
        int channel = downloadValues.getAsInteger("channel");
        // Only channel 2 records supply a web MD5. For other channels webMd5 stays null.
        if (2 == channel) {
            installInfo.webMd5 = downloadValues.getAsString("md5");
        }
        installInfo.downUrl = downloadValues.getAsString("url");
        installInfo.fromChannel = channel;
        installInfo.orgFilePath = downloadValues.getAsString("sourcepath");

        // The same listener that the constructor registered is passed with this install request.
        InstallManager.getInstance().install(context, installInfo, installListener);

    }
}
