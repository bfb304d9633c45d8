/*
 * Handles the answer to a download URL request for one DownloadTask. onClicked and an empty
 * onFailed report a download failure with code 13. A non-empty onFailed string is used as the URL
 * to download, unless the config switch blocks downloads. onLoaded does nothing.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.norrinix.common.utils.FighterLog;
import com.norrinix.config.ReaperConfig;
import com.norrinix.wrapper.AdCallback;

class DownloadTaskCallback implements AdCallback {

    final DownloadTask downloadTask;

    DownloadTaskCallback(DownloadTask task) {
        downloadTask = task;
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onClicked(String s) {
        // The string given here becomes the failure reason in both the log and the report.
        String msg = downloadTask.adInfo.getUuid() + " download fail, reason: " + s;
        FighterLog.d("AdCacheManager", msg);
        downloadTask.apkInstaller.reportDownloadFailure(13, downloadTask.adInfo, msg);
    }

    @Override
    public void onFailed(String s) {
        // A null or empty string means there is no URL, so only the failure is reported.
        if (TextUtils.isEmpty(s)) {
            String msg = downloadTask.adInfo.getUuid() + " download fail action is null";
            FighterLog.d("AdCacheManager", msg);
            downloadTask.apkInstaller.reportDownloadFailure(13, downloadTask.adInfo, msg);
            return;
        }
        // When this static switch is true the URL is dropped, and no failure report is made.
        if (ReaperConfig.VALUE_APK_DOWN_OWW) {
            FighterLog.d("AdCacheManager", "VALUE_APK_DOWN_OWW value is true, can not continue download");
            return;
        }
        String downId = downloadTask.apkInstaller.apkDownloader.requestDownload(s, downloadTask.adInfo);
        FighterLog.d("AdCacheManager", "start download app " + downId);
        // Keyed by the id requestDownload returns, so the ad can be found again by that id.
        downloadTask.apkInstaller.downloadTasks.put(downId, downloadTask.adInfo);
    }

}
