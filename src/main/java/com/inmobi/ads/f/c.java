package com.inmobi.ads.f;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.w;

/**
 * Native ad events. Each event is a no-op here; a publisher overrides the ones it needs.
 */
public abstract class c {

    public void onAdLoadSucceeded(w ad) {
    }

    public void onAdLoadFailed(w ad, InMobiAdRequestStatus status) {
    }

    public void onAdImpressed(w ad) {
    }

    public void onAdClicked(w ad) {
    }
}
