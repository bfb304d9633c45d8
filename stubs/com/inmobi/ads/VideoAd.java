/*
 * Stand-in for the InMobi SDK's video ad unit; no video plays here.
 */
package com.inmobi.ads;

import android.content.Context;

import java.util.Set;

final class VideoAd extends AdUnit {
    VideoAd(Context context, RenderingProperties renderingProperties, AdConfig config, String markupType, String impressionId,
            Set<TrackingPixel> trackingPixels, AdContext adContext, long placementId, boolean allowAutoRedirection,
            String creativeId) {
        super(context, renderingProperties, config, markupType, impressionId, trackingPixels, adContext, placementId,
                allowAutoRedirection, creativeId);
    }
}
