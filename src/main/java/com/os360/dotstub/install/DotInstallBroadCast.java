/*
 * Listens for package-added broadcasts and reports installs through DotProxy, doing the checking
 * on a worker pool. getInstance builds the singleton and its pool once. startBroadcastReceiver
 * must run before broadcasts can arrive, and stopBroadcastReceiver unregisters the same receiver.
 * An added package is reported as installed when its installed APK's MD5 matches the md5 in its
 * download record, or with no hashing when the APK is 100 MB or larger. startInstallDot skips
 * these checks and reports only that an install has started.
 */
package com.os360.dotstub.install;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.MD5Util;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DotInstallBroadCast {

    private final String TAG = "DotInstallBroadCast";
    Context mContext;
    private static DotInstallBroadCast instance;
    /**
     * Packages are filtered twice: the IntentFilter admits only ACTION_PACKAGE_ADDED with the
     * package scheme, and onReceive checks the action and a non-empty data string again before
     * queuing a check.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            if(intent.getAction() != null && intent.getAction().length() > 0){
                if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
                    if(!TextUtils.isEmpty(intent.getDataString())){
                        // data is "package:<name>", only the name is needed
                        startCheckAndDot(intent.getData().getSchemeSpecificPart());
                    }
                    return;
                }
            }
        }
    };

    /**
     * Not synchronized. The first caller's context is kept, and contexts passed later are ignored.
     * The pool size is read from fixedActiveTaskCount at this moment, so changing that field
     * afterwards has no effect.
     */
    public static DotInstallBroadCast getInstance(Context context){
        if(instance == null){
            instance = new DotInstallBroadCast();
            instance.mContext = context;
            instance.initPool();
        }
        return instance;
    }

    /**
     * On Android, unregisterReceiver throws IllegalArgumentException if startBroadcastReceiver was
     * not called first.
     */
    public void stopBroadcastReceiver() {
        mContext.unregisterReceiver(br);
    }

    public void startBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:" URI, so without this data scheme the filter
        // would match none of them.
        intentFilter.addDataScheme("package");
        mContext.registerReceiver(br, intentFilter);
    }

    /**
     * 初始化线程池
     */
    private void initPool() {
        // With the default size of 1, checks run one at a time in the order they were submitted.
        pool = Executors.newFixedThreadPool(DotInstallBroadCast.fixedActiveTaskCount);
    }

    private ExecutorService pool;

    /**
     * 线程池大小，默认 1 个线程
     */
    public static int fixedActiveTaskCount = 1;

    /**
     * 异步打点：开始安装
     */
    public void startInstallDot(String packageName) {
        try {
            if(TextUtils.isEmpty(packageName)){
                Log.e(TAG, "[startCheckAndDot][pkgName empty]");
                return;
            }
            // Passing true sends CheckDotThread.run down its install-start branch. The catch also
            // covers the executor rejecting the task.
            pool.execute(new CheckDotThread(mContext, packageName,true));
        }catch (Throwable exception){
            Log.e(TAG, "[execute][err]" + exception.getMessage());
        }
    }

    public void startCheckAndDot(String packageName){
        try {
            if(TextUtils.isEmpty(packageName)){
                Log.e(TAG, "[startCheckAndDot][pkgName empty]");
                return;
            }
            pool.execute(new CheckDotThread(mContext, packageName,false));
        }catch (Throwable exception){
            Log.e(TAG, "[execute][err]" + exception.getMessage());
        }
    }

    /**
     * 100*1024*1024 = 104,857,600 bytes; APKs at or above this size are not hashed.
     */
    private final long MAX_COMPARE_LENGTH = 100*1024*1024;

    /**
     * Although it extends Thread, it is only handed to the pool as a Runnable, so run executes on
     * a pool thread.
     */
    class CheckDotThread extends Thread {
        private boolean isStartInstall = false;
        private Context context;
        private String pkgName;

        public CheckDotThread(Context context, String packageName,boolean is) {
            this.context = context;
            this.pkgName = packageName;
            isStartInstall = is;
        }

        @Override
        public void run() {
            super.run();

            // An install-start report needs no download record or file, so all of those checks are
            // skipped.
            if(isStartInstall){
                DotProxy dotAction = new DotProxy(pkgName,context);
                dotAction.installStart(pkgName);
                return;
            }
            try {
                DownloadDataHelper downloadDataHelper = new DownloadDataHelper(context);
                ContentValues downValues = downloadDataHelper.getValuesByPackageName(pkgName);
                if(downValues == null){
                    Log.e(TAG, "[CheckDotThread][downValues empty]");
                    return;
                }
                // Packages with no download record returned null above and are never reported, so
                // only installs that were tracked as downloads can count.
                String webMD5 = downValues.getAsString("md5");
                if(TextUtils.isEmpty(webMD5)){
                    Log.e(TAG, "[CheckDotThread][md5 empty]");
                    return;
                }

                String sourcePath = null;
                try {
                    // sourceDir is the path of the installed APK. An unknown package throws, the
                    // exception is logged, and sourcePath stays null so the check below returns.
                    sourcePath = mContext.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo.sourceDir;
                }catch (Throwable exception){
                    Log.e(TAG, "[CheckDotThread][Throwable]" + exception);
                }
                if(TextUtils.isEmpty(sourcePath)){
                    Log.e(TAG, "[CheckDotThread][sourcePath is empty]");
                    return;
                }

                File file = new File(sourcePath);
                if(file.exists()){
                    // For example, a 150 MB APK is reported as installed without any MD5
                    // comparison.
                    if(file.length() >= MAX_COMPARE_LENGTH){
                        DotProxy dotAction = new DotProxy(pkgName,context);
                        dotAction.installed(pkgName);
                        Log.e(TAG, "[file length is max]"+pkgName);
                        return;
                    }
                    String fileMd5 = MD5Util.getFileMD5Value(file);
                    // Only a match is reported. A mismatch is just logged by the next line, which
                    // runs in both cases.
                    if(MD5Util.checkMd5Value(fileMd5,webMD5)){
                        DotProxy dotAction = new DotProxy(pkgName,context);
                        dotAction.installed(pkgName);
                    }
                    Log.e(TAG, "[md5][compare][packageName]" + pkgName + "[webMd5]" + webMD5 + "[localMd5]" + fileMd5);
                }
            }catch(Throwable exception){
                Log.e(TAG, "[Throwable][packageName]" + pkgName + "[exception]"+exception);
            }

        }
    }

}
