/*
 * Prepares the ad's render view only when the ad is not destroyed, its placement is inline, and
 * its settings enable inline rendering; otherwise it does nothing.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

final class InlineRenderRunnable implements Runnable {
    final AdUnit ad;

    InlineRenderRunnable(@NonNull final AdUnit ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (!this.ad.destroyed && AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE == this.ad.renderingProperties.placementType && this.ad.settings.inlineEnabled) {
            String unused = AdUnit.TAG;
            this.ad.prepareRenderView();
        }
    }
}
