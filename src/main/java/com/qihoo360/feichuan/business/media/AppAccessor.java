/*
 * Builds AppInfo records from the PackageManager, either for each installed non-system app other
 * than this one or for a single named package. Each record carries the label, package name, icon,
 * APK path and APK size, and only getAppInfo also fills the version fields.
 */
package com.qihoo360.feichuan.business.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppAccessor {

    /**
     * 获取已经安装的用户应用, 不包含Android系统应用
     */
    public static ArrayList<AppInfo> getAppList(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

        ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>();
        for (PackageInfo pf : packageInfoList) {
            // 保留用户安装的程序
            if ((pf.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !TextUtils.equals(pf.sharedUserId, "android.uid.system")) {
                AppInfo appInfo = new AppInfo();
                appInfo.fileDisplayName = pf.applicationInfo.loadLabel(pm).toString();
                appInfo.fileName = pf.applicationInfo.packageName;
                appInfo.pkgName = pf.applicationInfo.packageName;
                appInfo.pkgName = pf.packageName;
                // 跳过本应用自身
                if (TextUtils.equals(appInfo.pkgName, TransferApplication.getInstance().getPackageName())) {
                    Log.e("ADSV", pf.applicationInfo.sourceDir);
                    continue;
                }
                appInfo.appIcon = pf.applicationInfo.loadIcon(pm);
                try {
                    // fileSize is the APK's byte length, and File.length gives 0 when the file
                    // cannot be read. If an exception is thrown here, path and size stay unset but
                    // the app is still added.
                    File file = new File(pf.applicationInfo.sourceDir);
                    appInfo.filePath = pf.applicationInfo.sourceDir;
                    appInfo.fileSize = file.length();
                } catch (Exception e) {
                    Log.e("getAppList", String.valueOf(e.getLocalizedMessage()));
                }
                appInfoList.add(appInfo);
            }
        }
        return appInfoList;
    }

    /**
     * Returns null when the package is unknown or when reading its APK path throws; otherwise the
     * record also carries versionCode and versionName.
     */
    public static AppInfo getAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            AppInfo appInfo = new AppInfo();
            appInfo.fileDisplayName = applicationInfo.loadLabel(pm).toString();
            appInfo.fileName = applicationInfo.packageName;
            appInfo.pkgName = applicationInfo.packageName;
            appInfo.appIcon = applicationInfo.loadIcon(pm);
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.versionName = packageInfo.versionName;
            try {
                File file = new File(applicationInfo.sourceDir);
                appInfo.filePath = applicationInfo.sourceDir;
                appInfo.fileSize = file.length();
                return appInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
