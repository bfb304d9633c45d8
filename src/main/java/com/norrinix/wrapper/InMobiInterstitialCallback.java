/*
 * Handles interstitial events from the SDK for one request. A successful load first answers the
 * requester and then hands the host listener a LoadedInterstitial. That object shows the ad on
 * demand and reports an impression each time it shows. Results that arrive after the timeout only
 * log, while display, dismiss, click and leave-app events are passed on to the listener.
 */
package com.norrinix.wrapper;

import com.norrinix.common.utils.FighterLog;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.n;

import java.util.Map;

class InMobiInterstitialCallback extends com.inmobi.ads.f.b {
    final InMobiAdWrapper wrapper;
    final InMobiAdWrapper$InMobiAdRequester requester;
    final InterstitialAdListener listener;
    final String adId;
    final String sourceTag;


    InMobiInterstitialCallback(InMobiAdWrapper wrapper, InMobiAdWrapper$InMobiAdRequester requester, InterstitialAdListener listener, String adId, String sourceTag) {
        super();
        this.wrapper = wrapper;
        this.requester = requester;
        this.listener = listener;
        this.adId = adId;
        this.sourceTag = sourceTag;
    }

    public void onRequestPayloadCreated(byte[] payload) {
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
    }

    public void onAdLoadSucceeded(n ad) {
        FighterLog.info("InMobiAdWrapper" + "", "requestInterstitialAd2 useTime = " + (System.currentTimeMillis() - this.requester.getRequestTime()));
        // If the timeout already answered, onAdLoadFailedCallback only logs.
        if(this.requester.hasResponded) {
            this.requester.onAdLoadFailedCallback(100, "ad request has expired");
        }
        else if((this.listener != null) && (ad != null) && (ad.c())) {
            FighterLog.info("InMobiAdWrapper" + "", "onAdLoaded interstitial ad ");
            this.requester.onAdLoadSuccessCallback();
            this.listener.onAdLoadedInterstitial(new LoadedInterstitial(this, ad));
        }

    }

    public void onAdLoadFailed(n ad, InMobiAdRequestStatus status) {
        if(this.requester.hasResponded) {
            this.requester.onAdLoadFailedCallback(101, "ad request has expired");
        }
        else {
            // The status is ignored, so every fresh failure is code 0 with the same message.
            this.requester.onAdLoadFailedCallback(0, "onAdFailedToLoad");
        }

    }

    public void onAdReceived(n ad) {
        FighterLog.info("InMobiAdWrapper" + "", "requestInterstitialAd onAdReceived ");
    }

    public void onAdWillDisplay(n ad) {
    }

    /**
     * Here the host listener gets onAdImpression, while the wrapper's own impression report is
     * made in showInterstitialAd.
     */
    public void onAdDisplayed(n inMobiInterstitial) {
        if(this.listener != null) {
            this.listener.onAdImpression();
        }

    }

    public void onAdDisplayFailed(n inMobiInterstitial) {
    }

    public void onAdDismissed(n inMobiInterstitial) {
        if(this.listener != null) {
            this.listener.onAdClosed();
        }

    }

    public void onAdClicked(n inMobiInterstitial, Map<Object,Object> map){
        FighterLog.info("InMobiAdWrapper" + "", "requestInterstitialAd onAdClicked ");
        if(this.listener != null) {
            this.listener.onAdClicked();
        }

        // The click is reported even when the listener is null, using the wrapper's context field.
        this.wrapper.reportClick(this.wrapper.context, this.adId, this.sourceTag);
    }

    public void onUserLeftApplication(n inMobiInterstitial) {
        if(this.listener != null) {
            this.listener.onAdLeftApplication();
        }

    }

    public void onRewardsUnlocked(n inMobiInterstitial, Map<Object,Object> map){
        FighterLog.info("InMobiAdWrapper" + "", "requestInterstitialAd onRewardsUnlocked ");
    }

    /**
     * This is handed to the host so it can show the ad later, and it keeps the SDK object from the
     * load.
     */
    static class LoadedInterstitial implements InterstitialCallBack {
        final InMobiInterstitialCallback outer;
        final n interstitialAd;

        LoadedInterstitial(InMobiInterstitialCallback outer, n interstitialAd) {
            this.outer = outer;
            this.interstitialAd = interstitialAd;
        }

        public void showInterstitialAd() {
            // The ad is shown only when c() is true, and each successful call reports one
            // impression. When c() is false the call does nothing.
            if(this.interstitialAd != null && this.interstitialAd.c()) {
                this.interstitialAd.b();
                this.outer.wrapper.reportImpression(this.outer.wrapper.context, this.outer.adId, this.outer.sourceTag);
            }
        }

        public boolean isInterstitialAdLoaded() {
            // This uses the same test as showInterstitialAd, so true here means a show call will
            // go through.
            return this.interstitialAd != null && this.interstitialAd.c();
        }

        public void destroyInterstitialAd() {
        }
    }
}
