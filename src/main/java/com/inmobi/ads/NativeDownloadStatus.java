/*
 * Holds a NativeAd and defines integer codes for a download's status. The two private getters
 * share one path: check that the SDK is initialized, then read the ad's unit, its container and
 * the container's downloader. Errors are logged rather than thrown. The progress getter yields
 * STATUS_IDLE and the status getter yields -2, the value of STATUS_UNKNOWN.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.sdk.SdkContext;

public final class NativeDownloadStatus {
    public static final int STATUS_UNKNOWN = -2;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_COMPLETED = 2;

    /**
     * Set once in the constructor and not null-checked. A null ad makes the adUnit read throw
     * inside the try, so the getter logs and falls to its default return.
     */
    final NativeAd nativeAd;

    public NativeDownloadStatus(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    // Download tracking is not reported: every path yields the same fixed value.
    private int getDownloadProgress2() {
        // An uninitialized SDK returns before nativeAd is touched, after an error log.
        if (!SdkContext.isInitialized()) {
            String tag = NativeAd.TAG;
            Logger.log(Logger.InternalLogLevel.ERROR,
                    "InMobiNative is not initialized.Ignoring getDownloadProgress()");
            return STATUS_IDLE;
        }
        try {
            // A null adUnit skips the lookups and reaches the final return.
            if (nativeAd.adUnit != null) {
                AdContainer container = nativeAd.adUnit.getAdContainer();
                if (container != null && container.getApkDownloader() != null) {
                    return STATUS_IDLE;
                }
                return STATUS_IDLE;
            }
        } catch (Exception e) {
            String tag = NativeAd.TAG;
            Logger.log(Logger.InternalLogLevel.ERROR,
                    "Encountered unexpected error in getting download progress");
        }
        return STATUS_IDLE;
    }

    private int getDownloadStatus2() {
        if (!SdkContext.isInitialized()) {
            String tag = NativeAd.TAG;
            Logger.log(Logger.InternalLogLevel.ERROR,
                    "InMobiNative is not initialized.Ignoring getDownloadStatus()");
            return -2;
        }
        try {
            if (nativeAd.adUnit != null) {
                AdContainer container = nativeAd.adUnit.getAdContainer();
                // With or without a downloader the result is -2, so the check does not change it.
                if (container != null && container.getApkDownloader() != null) {
                    return -2;
                }
                return -2;
            }
        } catch (Exception e) {
            String tag = NativeAd.TAG;
            Logger.log(Logger.InternalLogLevel.ERROR,
                    "Encountered unexpected error in getting download progress");
        }
        return -2;
    }
}
