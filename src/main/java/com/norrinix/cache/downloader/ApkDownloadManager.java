package com.norrinix.cache.downloader;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the apps that app ads installed (their apks are downloaded by AdCacheFileDownloadManager).
 */
public class ApkDownloadManager {
    private static final ApkDownloadManager sInstance = new ApkDownloadManager();

    public static ApkDownloadManager getInstance() {
        return sInstance;
    }

    public void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
