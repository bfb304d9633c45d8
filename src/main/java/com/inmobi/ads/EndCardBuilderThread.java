/*
 * Background thread that builds an end-card ad for a target ad. It reads the target's config,
 * derives an end-card AdConfig from its end-card JSON, and, when that config is valid, creates an
 * inline ad through AdFactory, links it to the target as parent and stores it in the target's
 * endCardAd. It returns without effect when the builder ad has no context, the target is collected
 * or destroyed, no end cards are configured, the end-card JSON is null, or the config is invalid.
 * Any exception is reported instead of leaving run.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

import com.inmobi.commons.core.events.ExceptionEvent;
import com.inmobi.commons.core.reporting.ErrorReporter;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

final class EndCardBuilderThread extends Thread {

    /**
     * Held weakly so this thread does not keep the target ad reachable; a collected target simply
     * ends the run.
     */
    private WeakReference<AdUnit> targetAdRef;
    /**
     * The builder ad supplies the context, placement type, markup type, ids and redirection
     * setting for the new end card.
     */
    final AdUnit ad;

    EndCardBuilderThread(@NonNull final AdUnit ad, @NonNull final AdUnit targetAd) {
        this.ad = ad;
        this.targetAdRef = new WeakReference<>(targetAd);
    }

    @Override
    public final void run() {

        if (this.ad.getContext() == null) {
            String unused = AdUnit.TAG;
            return;
        }
        AdUnit targetAd = this.targetAdRef.get();
        if (targetAd != null && !targetAd.destroyed) {
            try {
                AdConfig videoAdConfig = targetAd.getAdConfig();
                // Context is read again inside the try, since getContext is asked each time rather
                // than cached from the first check.
                if (this.ad.getContext() == null) {
                    String unused = AdUnit.TAG;
                    return;
                } else if (videoAdConfig.endCards.length() == 0) {
                    String unused = AdUnit.TAG;
                    return;
                } else {
                    String unused = AdUnit.TAG;
                    JSONObject ecConfigLive = videoAdConfig.getEndCardConfig();
                    if (ecConfigLive == null) {
                        return;
                    }
                    // The builder ad's placement type feeds the config and the inline test, while
                    // the end-card ad itself is created with inline rendering properties.
                    AdContainer.RenderingProperties.PlacementType pt = this.ad.renderingProperties.placementType;
                    AdContainer.RenderingProperties.PlacementType placementType = this.ad.renderingProperties.placementType;
                    boolean isInline = AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE == placementType;
                    AdConfig adConfig = new AdConfig(pt, ecConfigLive, videoAdConfig, isInline, this.ad.adContext, null);
                    if (adConfig.isValid()) {
                        AdUnit endCardAd = AdFactory.createAd(this.ad.getContext(), new AdContainer.RenderingProperties(AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE), adConfig, this.ad.markupType, this.ad.impressionId, null, this.ad.adContext, this.ad.placementId, this.ad.allowAutoRedirection, this.ad.creativeId);
                        unused = AdUnit.TAG;
                        // The end card shares the target's callback, so its events reach the same
                        // receiver as the target's.
                        endCardAd.setParentAd(targetAd);
                        endCardAd.adCallback = targetAd.adCallback;
                        // The field is set only after parent and callback are linked, and the
                        // method then returns without reaching the invalid-config path.
                        targetAd.endCardAd = endCardAd;
                        return;
                    }
                    unused = AdUnit.TAG;
                }
            } catch (Exception e) {
                String unused = AdUnit.TAG;
                new StringBuilder("Encountered unexpected error in EndCardBuilder: ").append(e.getMessage());
                ErrorReporter.getInstance().report(new ExceptionEvent(e));
            }
        }
    }
}
