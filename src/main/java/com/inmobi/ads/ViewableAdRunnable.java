/*
 * Gets the viewable ad from the ad's current render view and has it create a view. It passes null,
 * a new RelativeLayout built on the ad's view context, and false.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.widget.RelativeLayout;

import com.inmobi.rendering.RenderView;

final class ViewableAdRunnable implements Runnable {
    final AdUnit ad;

    ViewableAdRunnable(@NonNull final AdUnit ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        RenderView renderView = this.ad.renderView;
        ViewableAd viewableAd = renderView.getViewableAd();
        viewableAd.createView(null, new RelativeLayout(this.ad.getViewContext()), false);
    }

}
