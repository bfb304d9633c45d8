/*
 * Stand-in for the InMobi SDK's banner ad unit (an ad network's SDK, not rebuilt here): one
 * placement's loading state; load() fetches an ad of the frame size (adSize) from the ad server
 * and hands the result to the banner's listener.
 */
package com.inmobi.ads;

import org.json.JSONObject;

final class BannerAdUnit {

    interface Listener {
        void onAdLoaded(JSONObject ad);

        void onAdFailed(InMobiAdRequestStatus status);
    }

    private final long placementId;
    private final Listener listener;
    private boolean loading;
    String adSize;

    BannerAdUnit(long placementId, Listener listener) {
        this.placementId = placementId;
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
