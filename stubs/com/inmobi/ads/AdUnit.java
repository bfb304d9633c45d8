/*
 * Stand-in for the InMobi SDK's ad unit (one ad as the SDK renders and shows it): it keeps what it
 * is built with; no ad is rendered here, so its render view shows nothing and its events,
 * impressions and asset actions go nowhere.
 */
package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.inmobi.rendering.RenderView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class AdUnit implements AdContainer {
    static final String TAG = "AdUnit";
    final WeakReference<Context> contextRef;
    final RenderingProperties renderingProperties;
    final AdConfig config;
    final String markupType;
    final String impressionId;
    final AdContext adContext;
    final long placementId;
    final boolean allowAutoRedirection;
    final String creativeId;
    final AdController.Configs settings = new AdController.Configs();
    RenderView renderView;
    Context renderContext;
    boolean destroyed;
    boolean completed;
    boolean launchDeferred;
    Intent deferredIntent;
    AdCallback adCallback;
    AdUnit endCardAd;
    AdEventListener eventListener;

    AdUnit(Context context, RenderingProperties renderingProperties, AdConfig config, String markupType, String impressionId,
           Set<TrackingPixel> trackingPixels, AdContext adContext, long placementId, boolean allowAutoRedirection,
           String creativeId) {
        this.contextRef = new WeakReference<>(context);
        this.renderingProperties = renderingProperties;
        this.config = config;
        this.markupType = markupType;
        this.impressionId = impressionId;
        this.adContext = adContext;
        this.placementId = placementId;
        this.allowAutoRedirection = allowAutoRedirection;
        this.creativeId = creativeId;
    }

    Context getContext() {
        return contextRef.get();
    }

    Context getViewContext() {
        return contextRef.get();
    }

    AdConfig getAdConfig() {
        return config;
    }

    AdEventListener getEventListener() {
        return eventListener;
    }

    void prepareRenderView() {
        renderView = new RenderView(getContext(), renderingProperties, null, impressionId);
    }

    void setParentAd(AdUnit parent) {
    }

    void handleCompletion(NativeAdNode asset) {
    }

    void handleStateEvent() {
    }

    void recordImpression(View adView) {
    }

    void onViewVisibilityChanged(boolean visible) {
    }

    void onEvent(String eventId, Map<String, Object> params) {
    }

    void onAssetTouch(int touchState, NativeAdNode asset) {
    }

    void onAssetViewEvent(View view, NativeAdNode asset) {
    }

    void onAssetAction(NativeAdNode asset, boolean fromUser) {
    }

    @Override
    public Object getApkDownloader() {
        return null;
    }
}
