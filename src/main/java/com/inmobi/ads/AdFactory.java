/*
 * Chooses the concrete ad class for a response. If the config has any assets keyed VIDEO, the ad
 * becomes a VideoAd; otherwise it is a plain AdUnit, and every constructor argument is passed
 * through unchanged.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Set;

final class AdFactory {
    @NonNull
    static AdUnit createAd(@NonNull final Context context, @NonNull final AdContainer.RenderingProperties containerProperties, @NonNull final AdConfig adConfig, @NonNull final String markupType, @NonNull final String impressionId, @Nullable final Set<TrackingPixel> trackingPixels, @NonNull final AdContext adContext, final long placementId, final boolean allowAutoRedirection, final String creativeId) {
        // The keys are copied into a list only to test membership, so an empty asset map yields a
        // plain AdUnit.
        final ArrayList assetTypes = new ArrayList(adConfig.assetsByType.keySet());
        // The match is exact and case-sensitive, so a key such as "video" would not select
        // VideoAd.
        if (assetTypes.contains("VIDEO")) {
            return new VideoAd(context, containerProperties, adConfig, markupType, impressionId, trackingPixels, adContext, placementId, allowAutoRedirection, creativeId);
        }
        return new AdUnit(context, containerProperties, adConfig, markupType, impressionId, trackingPixels, adContext, placementId, allowAutoRedirection, creativeId);
    }
}
