/*
 * Produces the rendered view for a native ad unit and routes events back into it. The constructor
 * builds an AdRenderer around the unit and config. It gives the renderer touch and view event
 * forwarders, which check isDestroyed before reaching the unit, along with an interceptor. getView
 * reuses a marked AdView if one is found, builds the view through either the forced or the normal
 * renderer path, then links the result back to the unit weakly and marks it with the tag so the
 * next call can find it.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.rendering.RenderView;

import java.lang.ref.WeakReference;

public class NativeAdViewProvider extends NativeAdBase implements NativeViewListener {

    private static final String TAG = "dp";
    @NonNull
    final AdUnit adContainer;
    @NonNull
    final AdRenderer renderer;

    private final AdEventListener2 listener = new AdEventForwarder(this);
    private final ViewEventListener viewListener = new AdViewEventForwarder(this);
    private final ViewInterceptor interceptor = new AdViewInterceptor(this);

    public NativeAdViewProvider(@NonNull Context context,
                                @NonNull AdContext adContext,
                                @NonNull AdUnit adUnit,
                                @NonNull AdConfig adConfig) {
        this.adContainer = adUnit;
        this.renderer = new AdRenderer(context, adContext, this.adContainer, adConfig, listener, viewListener, this);
        NativeAdUtils.init(adUnit.config);
        this.renderer.viewInterceptor = interceptor;
    }

    @Override
    public final View getView(@Nullable View adView, @NonNull ViewGroup container, boolean forceRenderOnAdView, @Nullable RenderView renderView) {
        AdView rootAdView = null;
        if (adView == null) {
            if (forceRenderOnAdView) {
                rootAdView = renderer.buildAdViewForced(null, container, renderView);
            } else {
                rootAdView = renderer.buildAdView(null, container, renderView);
            }
        } else {
            // findViewWithTag checks adView and its descendants, so reuse works whether adView is
            // the ad view itself or one of its parents.
            View markedView = adView.findViewWithTag("InMobiAdView");
            if (markedView != null) {
                AdView class_AdView = (AdView) markedView;
                if (forceRenderOnAdView) {
                    rootAdView = renderer.buildAdViewForced(class_AdView, container, renderView);
                } else {
                    rootAdView = renderer.buildAdView(class_AdView, container, renderView);
                }
            } else {
                if (forceRenderOnAdView) {
                    rootAdView = renderer.buildAdViewForced(null, container, renderView);
                } else {
                    rootAdView = renderer.buildAdView(null, container, renderView);
                }
            }
        }
        // A weak reference keeps the view from holding the ad unit alive.
        rootAdView.adUnitReference = new WeakReference<>(adContainer);
        rootAdView.setTag("InMobiAdView");
        return rootAdView;
    }

    @Override
    public final void destroy() {
        renderer.destroy();
        super.destroy();
    }

    @Override
    public final void onAdStateEvent(AdStateEvent adStateEvent) {
        // Only event type 1 is acted on, and every other type is ignored.
        if (adStateEvent.type == 1) {
            adContainer.handleStateEvent();
        }
    }
}
