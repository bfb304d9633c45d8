/*
 * Loads a banner ad when run. If the banner's size can be determined, it prepares the ad unit and,
 * once the unit is ready, stamps the frame size string on it and starts the load with the stored
 * flag. Otherwise it logs an error and reports an internal error to the listener. Any exception is
 * caught and logged, so nothing propagates out of run.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

// Main Banner request task
final class BannerLoadRunnable implements Runnable {
    final boolean loadFlag;
    final InMobiBanner banner;

    BannerLoadRunnable(InMobiBanner banner, boolean z) {
        this.banner = banner;
        loadFlag = z;
    }

    @Override
    public final void run() {
        try {
            if (banner.hasValidSize()) {
                banner.prepareAdUnit();
                if (banner.isAdUnitReady() && banner.bannerAdUnit != null) {
                    banner.bannerAdUnit.adSize = banner.getFrameSizeString();
                    banner.bannerAdUnit.load(loadFlag);
                }
            } else {
                Logger.log(Logger.InternalLogLevel.ERROR, "The height or width of the banner can not be determined");
                banner.listener.onAdFailed(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR));
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.ERROR, "SDK encountered unexpected error while loading an ad");
            String tag = InMobiBanner.TAG;
            StringBuilder stringBuilder = new StringBuilder("InMobiBanner$4.run() threw unexpected error: ");
            stringBuilder.append(e.getMessage());
        }
    }
}
