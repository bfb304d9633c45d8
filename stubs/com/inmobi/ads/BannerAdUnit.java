/*
 * Stand-in for the InMobi SDK's banner ad unit (an ad network's SDK, not rebuilt here): the ad unit
 * of an inline placement with its loading state; load() fetches an ad of the frame size (adSize)
 * from the ad server and hands the result to the banner's listener.
 */
package com.inmobi.ads;

import android.content.Context;

import org.json.JSONObject;

final class BannerAdUnit extends AdUnit {

    interface Listener {
        void onAdLoaded(JSONObject ad);

        void onAdFailed(InMobiAdRequestStatus status);
    }

    private final Listener listener;
    private boolean loading;
    String adSize;

    BannerAdUnit(Context context, long placementId, Listener listener) {
        super(context, new RenderingProperties(RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE), null, null, null,
                null, null, placementId, false, null);
        this.listener = listener;
    }

    boolean isLoading() {
        return loading;
    }

    void load(boolean withResponse) {
        loading = true;
        PlacementAdFetcher.fetch(placementId, adSize, new PlacementAdFetcher.Callback() {
            @Override
            public void onAdFetched(JSONObject ad) {
                loading = false;
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdFetchFailed(InMobiAdRequestStatus status) {
                loading = false;
                listener.onAdFailed(status);
            }
        });
    }
}
