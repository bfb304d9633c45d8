/*
 * Turns generic ad callbacks into calls on the ad's current event listener: start becomes started,
 * load becomes ready, and failure becomes finished. Each call looks the listener up afresh and
 * does nothing when it is null.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final class AdLifecycleCallback implements AdCallback {
    final AdUnit ad;

    AdLifecycleCallback(@NonNull final AdUnit ad) {
        this.ad = ad;
    }

    @Override
    public void onStart() {
        String unused = AdUnit.TAG;
        AdEventListener eventListener = this.ad.getEventListener();
        if (eventListener != null) {
            eventListener.onAdStarted();
        }
    }

    @Override
    public void onAdLoaded(@Nullable Object object) {
        // The ready signal is skipped when the ad has no context; the start and failure paths do
        // not make this check.
        if (this.ad.getContext() == null) {
            return;
        }
        AdEventListener eventListener = this.ad.getEventListener();
        if (eventListener != null) {
            eventListener.onAdReady();
        }
    }

    @Override
    public void onAdFailed(@Nullable Object object) {
        AdEventListener eventListener = this.ad.getEventListener();
        if (eventListener != null) {
            eventListener.onAdFinished();
        }
    }

}
