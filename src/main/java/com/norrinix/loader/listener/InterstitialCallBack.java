package com.norrinix.loader.listener;

/**
 * A loaded interstitial, handed to the app to show when it wants.
 */
public interface InterstitialCallBack {
    void showInterstitialAd();

    boolean isInterstitialAdLoaded();

    void destroyInterstitialAd();
}
