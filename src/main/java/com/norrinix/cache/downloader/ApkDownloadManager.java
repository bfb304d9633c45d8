package com.norrinix.cache.downloader;

import android.content.Context;
import android.content.Intent;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.common.ExecutorUtils;
import com.norrinix.common.utils.CryptoUtils;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.common.utils.IoUtils;
import com.norrinix.constants.AdData;
import com.norrinix.wrapper.AdOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the apks of app ads and opens the apps they install.
 */
public class ApkDownloadManager {
    private static final String TAG = "ApkDownloadManager";
    private static final ApkDownloadManager sInstance = new ApkDownloadManager();

    public static ApkDownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Starts downloading the apk of an app ad; when it is there it goes to the installer.
     *
     * @return the download's id
     */
    public String startDownload(String url, AdData adData) {
        final String downId = adData.getUniqueId();
        ExecutorUtils.getExecutor().execute(() -> {
            AdCacheManager manager = AdCacheManager.getInstance();
            Response response = null;
            OutputStream out = null;
            try {
                response = AdOkHttpClient.INSTANCE.getOkHttpClient()
                        .newCall(new Request.Builder().url(url).build()).execute();
                if (!response.isSuccessful()) {
                    FighterLog.e(TAG, "download failed " + response.code() + " " + url);
                    return;
                }
                File dir = new File(manager.getContext().getCacheDir(), "reaper_apk");
                dir.mkdirs();
                File apk = new File(dir, CryptoUtils.md5(downId) + ".apk");
                InputStream in = response.body().byteStream();
                out = new FileOutputStream(apk);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.close();
                out = null;
                if (manager.checkApk(apk, downId)) {
                    manager.install(adData, apk);
                } else {
                    FighterLog.e(TAG, "downloaded file is not the ad's apk: " + url);
                    apk.delete();
                }
            } catch (Exception e) {
                FighterLog.e(TAG, "download failed " + e);
            } finally {
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(response);
            }
        });
        return downId;
    }

    public void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
