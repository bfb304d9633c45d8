/*
 * Stand-in for the InMobi SDK's native ad renderer (it builds an ad's views from its layout). No
 * layout is rendered here: an ad's view is an empty AdView, a page an empty frame.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.rendering.RenderView;

final class AdRenderer {
    ViewInterceptor viewInterceptor;
    int selectedPosition;
    final ViewRecycler viewRecycler = new ViewRecycler();

    static final class ViewRecycler {
        void recycle(View view) {
        }
    }

    AdRenderer(Context context, AdContext adContext, AdUnit adUnit, AdConfig adConfig, AdEventListener2 listener,
               ViewEventListener viewListener, NativeViewListener nativeViewListener) {
    }

    AdView buildAdView(AdView adView, ViewGroup container, RenderView renderView) {
        return adView != null ? adView : new AdView(container.getContext());
    }

    AdView buildAdViewForced(AdView adView, ViewGroup container, RenderView renderView) {
        return buildAdView(adView, container, renderView);
    }

    ViewGroup createContainerView(ViewGroup parent, NativeAdContainer container) {
        return new FrameLayout(parent.getContext());
    }

    void bindContainerView(ViewGroup view, NativeAdContainer container) {
    }

    void destroy() {
    }
}
