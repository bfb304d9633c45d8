package com.inmobi.ads.f;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.n;

import java.util.Map;

/**
 * Interstitial ad events. Each event is a no-op here; a publisher overrides the ones it needs.
 */
public abstract class b {

    public void onAdLoadSucceeded(n ad) {
    }

    public void onAdLoadFailed(n ad, InMobiAdRequestStatus status) {
    }

    public void onAdReceived(n ad) {
    }

    public void onAdWillDisplay(n ad) {
    }

    public void onAdDisplayed(n ad) {
    }

    public void onAdDismissed(n ad) {
    }

    public void onAdClicked(n ad, Map<Object, Object> params) {
    }

    public void onRewardsUnlocked(n ad, Map<Object, Object> rewards) {
    }
}
