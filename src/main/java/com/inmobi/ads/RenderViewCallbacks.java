/*
 * Passes render view events on to the ad. Most lifecycle events go to the ad's current event
 * listener, which is looked up on every call and skipped when null, while custom render events go
 * to the ad's own onEvent. Creation, removal, data-loaded, detach and idle events are accepted and
 * ignored.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.inmobi.rendering.RenderView;
import com.inmobi.rendering.RenderViewListener;

import java.util.HashMap;
import java.util.Map;

final class RenderViewCallbacks implements RenderViewListener {
    final AdUnit ad;

    RenderViewCallbacks(@NonNull final AdUnit ad) {
        this.ad = ad;
    }

    @Override
    public void onRenderStarted() {
        AdEventListener eventListener = this.ad.getEventListener();
        if (eventListener != null) {
            eventListener.onAdStarted();
        }
    }

    /**
     * Nothing happens on creation; readiness reaches the listener through onRenderReady.
     */
    @Override
    public void onRenderViewCreated(@NonNull RenderView view) {
    }

    @Override
    public void onRenderReady(@NonNull RenderView view) {
        AdEventListener eventListener = this.ad.getEventListener();
        if (eventListener != null) {
            eventListener.onAdReady();
        }
    }

    @Override
    public void onRenderFinished(@NonNull RenderView view) {
        AdEventListener eventListener = this.ad.getEventListener();
        if (eventListener != null) {
            eventListener.onAdFinished();
        }
    }

    @Override
    public void onRenderViewRemoved(@NonNull RenderView view) {
    }

    @Override
    public void onRenderDataLoaded(@NonNull HashMap<Object, Object> responseParams) {
    }

    /**
     * The response parameters are not passed on; the listener only learns that data is ready.
     */
    @Override
    public void onRenderDataReady(@NonNull HashMap<Object, Object> responseParams) {
        AdEventListener eventListener = this.ad.getEventListener();
        if (eventListener != null) {
            eventListener.onAdDataReady();
        }
    }

    @Override
    public void onRenderPaused() {
        AdEventListener eventListener = this.ad.getEventListener();
        if (eventListener != null) {
            eventListener.onAdPaused();
        }
    }

    @Override
    public void onRenderEvent(@NonNull String eventID, @Nullable Map<String, Object> params) {
        // Custom events skip the listener lookup and go straight to the ad, and params may be
        // null.
        this.ad.onEvent(eventID, params);
    }

    @Override
    public void onRenderDetached() {
    }

    @Override
    public void onRenderIdle() {
    }

    @Override
    public void onRenderCompleted() {
        AdEventListener eventListener = this.ad.getEventListener();
        // Completion is forwarded only for inline placements; other placement types report nothing
        // here.
        if (eventListener != null && AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE == this.ad.renderingProperties.placementType) {
            eventListener.onAdCompleted();
        }
    }

}
