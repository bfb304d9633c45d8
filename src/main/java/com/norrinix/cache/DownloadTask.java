/*
 * Runnable that asks an SDK wrapper for an ad's download URL and passes the answer to a
 * DownloadTaskCallback. That callback reads adInfo and apkInstaller back from this task.
 */
package com.norrinix.cache;

import com.norrinix.common.utils.FighterLog;
import com.norrinix.constants.AdData;
import com.norrinix.wrapper.ISDKWrapper;

class DownloadTask implements Runnable {

    private ISDKWrapper wrapper;
    AdData adInfo;
    private boolean fromCache;
    private boolean isSilent;

    final AdCacheManager apkInstaller;

    DownloadTask(AdCacheManager installer, ISDKWrapper wrapper, AdData adInfo, boolean isSilent, boolean fromCache) {
        apkInstaller = installer;
        this.wrapper = wrapper;
        this.adInfo = adInfo;
        this.isSilent = isSilent;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        // Any exception from the wrapper is logged and swallowed, so the runnable ends normally
        // and no failure is reported for the ad.
        try {
            wrapper.requestDownloadUrl(adInfo, new DownloadTaskCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            FighterLog.e("AdCacheManager", "exception when request download url : " + e);
        }
    }

}
