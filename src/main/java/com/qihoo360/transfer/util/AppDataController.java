/*
 * Installs APK files without user prompts through three routes: a root-based route that delegates
 * to OSUtils, a content-provider call that returns a result code, and a reflective call to the
 * package manager's hidden installPackage. The reflective route blocks on a latch until a
 * MyPackageInstallObserver callback reports the outcome. Both the provider route and the
 * reflective route log failures and report them as false.
 */
package com.qihoo360.transfer.util;

import android.app.PackageInstallObserver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class AppDataController {
    /**
     * 静默安装本地apk
     *
     * @param path 本地路径
     * @return 路径为空、文件不存在或安装失败时返回false
     */
    public static boolean slientInstallApkForRoot(String path) {
        Log.d("REC", "slientInstallApk >>>apkPath=" + path);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            // Uses the application instance as the context, so callers need not supply one.
            return OSUtils.installUserApp(TransferApplication.getInstance(), path);
        }
        return false;
    }

    public static boolean installByCloud(Context context, String path, String pkg) {
        try {
            Bundle param = new Bundle();
            param.putString("packageName", pkg);
            param.putString("local_file_uri", path);
            // Sends the package name and file path in a Bundle to the provider's
            // installPackageSilently method; result starts at -1, so a null reply counts as
            // failure and only an rcode of 0 counts as success. Any exception from the call also
            // yields false.
            Bundle ret = context.getContentResolver().call(Uri.parse("content://com.dalrira.android.space.provider"),
                    "installPackageSilently", null, param);
            int result = -1;
            if (ret != null) {
                String msg = ret.getString("message");
                result = ret.getInt("rcode");
                Log.e("installByCloud", "[ret != null rtnMsg ]" + msg + "result" + result);
            }
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("installByCloud", "[Exception]" + e);
            return false;
        }
    }


    public static boolean installPackageSilently(Context context, String packageLocalPath, String pkg) {
        final File packageFile = new File(packageLocalPath);
        if (!packageFile.exists()) {
            return false;
        }

        try {
            Uri packageURI = Uri.fromFile(packageFile);
            final PackageManager pm = TransferApplication.getInstance().getPackageManager();
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            MyPackageInstallObserver observer = new MyPackageInstallObserver(countDownLatch);
            Method m;
            // Looked up by reflection with this exact four-parameter signature; if the platform
            // lacks it, NoSuchMethodException is logged and false is returned. The flag value is
            // passed through unchanged.
            m = pm.getClass().getMethod("installPackage",
                    new Class[]{Uri.class, PackageInstallObserver.class, int.class, String.class});
            m.setAccessible(true);
            m.invoke(pm, new Object[]{packageURI, observer, 0x00100042, pkg});
            try {
                Log.e("installPackageSilently", "installPackageSilently await...");
                // Blocks the calling thread until the observer counts down the latch, which every
                // branch of its callback does exactly once. If interrupted, the code falls through
                // and reads whatever code the observer holds, 0 unless the callback has run, and
                // that is treated as failure.
                countDownLatch.await();
            } catch (InterruptedException e) {
                Log.e("installPackageSilently", "[getPackageSize] Failed to compute size for pkg : " + pkg);
            }
            int result = observer.getReturnCode();
            // Only return code 1 counts as success here.
            if (result == 1) {
                Log.e("installPackageSilently", "install silently ok");
                return true;
            } else {
                Log.e("installPackageSilently", "install silently err");
                return false;
            }
        } catch (NoSuchMethodException nsme) {
            Log.e("installPackageSilently", "NoSuchMethodException", nsme);
        } catch (InvocationTargetException ite) {
            Log.e("installPackageSilently", "InvocationTargetException", ite.getTargetException());
        } catch (IllegalAccessException iae) {
            Log.e("installPackageSilently", "IllegalAccessException", iae);
        }
        return false;
    }

    private static int parseResult(String pkgName, String resultStr) {
        int ret = 0;
        if (pkgName.contains("Failure")) {
            ret = 6;
        } else if (resultStr.contains("Success")) {
            ret = 0;
        } else {
            ret = 7;
        }
        return ret;
    }
}
