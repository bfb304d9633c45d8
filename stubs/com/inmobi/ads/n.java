/*
 * Stand-in for the InMobi SDK's interstitial ad (an ad network's SDK, not rebuilt here): a() fetches
 * an ad of the placement from the ad server (PlacementAdFetcher), c() tells whether a fetched ad is
 * ready to show, b() shows it once (the full-screen creative itself is not drawn) and reports it
 * as displayed, then its rewards as unlocked. Rewarded video ads are the same object.
 */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.f.b;

import org.json.JSONObject;

public final class n {

    private final long placementId;
    private final b listener;
    private JSONObject ad;
    private boolean loading;

    public n(Context context, long placementId, b listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Loads an ad; a load while one is pending fails with REQUEST_PENDING. */
    public void a() {
        if (loading) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_PENDING));
            return;
        }
        loading = true;
        PlacementAdFetcher.fetch(placementId, null, new PlacementAdFetcher.Callback() {
            @Override
            public void onAdFetched(JSONObject fetched) {
                loading = false;
                ad = fetched;
                listener.onAdReceived(n.this);
                listener.onAdLoadSucceeded(n.this);
            }

            @Override
            public void onAdFetchFailed(InMobiAdRequestStatus status) {
                loading = false;
                listener.onAdLoadFailed(n.this, status);
            }
        });
    }

    /** Shows the loaded ad; an ad is shown at most once. */
    public void b() {
        if (ad == null) {
            return;
        }
        ad = null;
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this);
        // No video is drawn, so a shown ad has played to its end at once and unlocks its rewards
        // (none are booked on the stand-in's campaigns).
        listener.onRewardsUnlocked(this, new java.util.HashMap<Object, Object>());
    }

    /** True while a loaded ad waits to be shown. */
    public boolean c() {
        return ad != null;
    }
}
