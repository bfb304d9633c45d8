/*
 * Handles rewarded video events from the SDK for one request. A successful load answers the
 * requester and then hands the listener a LoadedRewardedVideo for showing the ad later. Display,
 * dismiss, click, leave-app and reward events go straight to the listener. Results that arrive
 * after the timeout only log.
 */
package com.norrinix.wrapper;

import com.norrinix.common.utils.FighterLog;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.n;

import java.util.Map;

class InMobiRewardedVideoCallback extends com.inmobi.ads.f.b {
    final InMobiAdWrapper wrapper;
    final InMobiAdWrapper$InMobiAdRequester requester;
    /**
     * This is never null here. requestRewardedVideo and loadRewardedVideo fail the request before
     * this callback is built if the listener is missing, so no method here checks it.
     */
    final RewardedVideoAdListener listener;
    final String adId;
    final String sourceTag;

    InMobiRewardedVideoCallback(InMobiAdWrapper wrapper, InMobiAdWrapper$InMobiAdRequester requester, RewardedVideoAdListener listener, String adId, String sourceTag) {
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

    public void onAdLoadSucceeded(n rewardedAd) {
        FighterLog.info("InMobiAdWrapper" + "", "requestInterstitialAd useTime = " + (System.currentTimeMillis() - this.requester.getRequestTime()));
        // A late success after the timeout only logs, through onAdLoadFailedCallback.
        if(this.requester.hasResponded) {
            this.requester.onAdLoadFailedCallback(100, "ad request has expired");
        }
        else {
            // With a null ad, or c() returning false, nothing is answered, so the pending timeout
            // ends the request with 101.
            if((rewardedAd != null) && (rewardedAd.c())) {
                FighterLog.info("InMobiAdWrapper" + "", "onAdLoaded interstitial ad ");
                this.requester.onAdLoadSuccessCallback();
                this.listener.onRewardedVideoAdLoaded(new LoadedRewardedVideo(this, rewardedAd));
            }

        }
    }

    public void onAdLoadFailed(n rewardedAd, InMobiAdRequestStatus status) {
        if(this.requester.hasResponded) {
            this.requester.onAdLoadFailedCallback(101, "ad request has expired");
        }
        else {
            // The status is ignored, so a fresh failure is always code 0.
            this.requester.onAdLoadFailedCallback(0, "onAdFailedToLoad");
        }
    }

    public void onAdReceived(n rewardedAd) {
    }

    public void onAdWillDisplay(n rewardedAd) {
    }

    public void onAdDisplayed(n rewardedAd) {
        this.listener.onAdImpression();
    }

    public void onAdDisplayFailed(n rewardedAd) {
    }

    public void onAdDismissed(n rewardedAd) {
        this.listener.onAdClosed();
    }

    @Override
    public void onAdClicked(n inMobiInterstitial, Map<Object, Object> map) {
        FighterLog.info("InMobiAdWrapper" + "", "requestRewardedVideoAd onAdClicked ");
            this.listener.onAdClicked();
        this.wrapper.reportClick(this.wrapper.context, this.adId, this.sourceTag);
    }

    public void onUserLeftApplication(n rewardedAd) {
        this.listener.onAdLeftApplication();
    }

    public void onRewardsUnlocked(n rewardedAd, Map<Object,Object> map){
        FighterLog.info("InMobiAdWrapper" + "", "requestInterstitialAd onRewardsUnlocked ");
        this.listener.onRewardedVideoCompleted();
    }

    static class LoadedRewardedVideo implements RewardeVideoCallBack {
        final InMobiRewardedVideoCallback outer;
        final n rewardedAd;

        LoadedRewardedVideo(InMobiRewardedVideoCallback outer, n rewardedAd) {
            this.outer = outer;
            this.rewardedAd = rewardedAd;
        }

        public void showRewardedVideoAd() {
            // Each call runs b() and reports one impression, with no c() test here.
            // isRewardedVideoAdLoaded provides that test.
            this.rewardedAd.b();
            this.outer.wrapper.reportImpression(this.outer.wrapper.context, this.outer.adId, this.outer.sourceTag);
        }

        public boolean isRewardedVideoAdLoaded() {
            boolean loaded;
            // This is true only for a non-null ad whose c() returns true.
            if(this.rewardedAd != null && this.rewardedAd.c()) {
                loaded = true;
            }
            else {
                loaded = false;
            }

            return loaded;
        }

        /**
         * These lifecycle hooks do nothing for this source.
         */
        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }
    }
}
