/*
 * Relays asset touch events from rendered views to the provider's ad unit, and drops each event
 * once the provider reports itself destroyed.
 */
package com.inmobi.ads;

final class AdEventForwarder implements AdEventListener2 {
    final NativeAdViewProvider provider;

    AdEventForwarder(NativeAdViewProvider nativeAdViewProvider) {
        provider = nativeAdViewProvider;
    }

    @Override
    public final void onAssetTouch(int touchState, NativeAdNode assetView) {
        if (!provider.isDestroyed()) {
            provider.adContainer.onAssetTouch(touchState, assetView);
        }
    }
}
