package com.norrinix.loader.listener;

public interface InterstitialAdListener extends AdListener {
    void onAdLoadedInterstitial(InterstitialCallBack callBack);
}
