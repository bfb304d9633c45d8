/*
 * Stand-in for the InMobi SDK's base of a native ad view provider: it gives the ad's view and is
 * destroyed once.
 */
package com.inmobi.ads;

import android.view.View;
import android.view.ViewGroup;

import com.inmobi.rendering.RenderView;

abstract class NativeAdBase {
    private boolean destroyed;

    abstract View getView(View adView, ViewGroup container, boolean forceRenderOnAdView, RenderView renderView);

    void destroy() {
        destroyed = true;
    }

    boolean isDestroyed() {
        return destroyed;
    }
}
