package com.norrinix.loader.listener;

/**
 * A loaded rewarded video, handed to the app to show when it wants.
 */
public interface RewardeVideoCallBack {
    void showRewardedVideoAd();

    boolean isRewardedVideoAdLoaded();

    void onResume();

    void onPause();

    void onDestroy();
}
