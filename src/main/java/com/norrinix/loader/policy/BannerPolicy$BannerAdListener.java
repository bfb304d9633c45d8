package com.norrinix.loader.policy;

import android.view.View;

import com.norrinix.loader.listener.AdListener;

/**
 * A banner's listener in the banner's own words: ready, present, click, dismissed, failed.
 */
public abstract class BannerPolicy$BannerAdListener implements AdListener {

    /** The banner is in its container; count is the number of ads shown (one). */
    public abstract void onAdReady(int count);

    public abstract void onAdPresent();

    public abstract void onAdClick();

    public abstract void onAdDismissed();

    @Override
    public void onAdLoaded(View adView) {
        onAdReady(1);
    }

    @Override
    public void onAdImpression() {
        onAdPresent();
    }

    @Override
    public void onAdClicked() {
        onAdClick();
    }

    @Override
    public void onAdClosed() {
        onAdDismissed();
    }

    @Override
    public void onAdLeftApplication() {
    }
}
