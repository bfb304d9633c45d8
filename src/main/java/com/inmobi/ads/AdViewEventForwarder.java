/*
 * Passes each asset view event to the provider's ad unit, then reports the same node as an asset
 * action with a false flag. Nothing happens once the provider is destroyed.
 */
package com.inmobi.ads;

import android.view.View;

final class AdViewEventForwarder implements ViewEventListener {
    final NativeAdViewProvider provider;

    AdViewEventForwarder(NativeAdViewProvider nativeAdViewProvider) {
        provider = nativeAdViewProvider;
    }

    @Override
    public final void onAssetViewEvent(View view, NativeAdNode nativeAdNode) {
        if (!provider.isDestroyed()) {
            provider.adContainer.onAssetViewEvent(view, nativeAdNode);
            provider.adContainer.onAssetAction(nativeAdNode, false);
        }
    }

}
