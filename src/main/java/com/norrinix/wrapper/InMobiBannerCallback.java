/*
 * Receives banner load and interaction events from the SDK and turns them into requester answers,
 * host listener calls, and click and impression reports. The requester is shared with the timeout
 * handler, so a load result that arrives after the timeout only produces a log line.
 */
package com.norrinix.wrapper;

import android.content.Context;

import com.norrinix.common.utils.FighterLog;
import com.norrinix.loader.listener.AdListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.f.a;

import java.util.Map;

class InMobiBannerCallback extends a {
    final InMobiAdWrapper wrapper;
    final InMobiAdWrapper$InMobiAdRequester requester;
    final String adId;
    final String sourceTag;
    final AdListener listener;
    final Context context;

    InMobiBannerCallback(InMobiAdWrapper wrapper, InMobiAdWrapper$InMobiAdRequester requester, String adId, String sourceTag, AdListener listener,
                      Context context) {
        super();
        this.wrapper = wrapper;
        this.requester = requester;
        this.adId = adId;
        this.sourceTag = sourceTag;
        this.listener = listener;
        this.context = context;
    }

    public void onAdLoadSucceeded(InMobiBanner banner){
        FighterLog.info("InMobiAdWrapper" + "", "requestBannerAd useTime = " + (System.currentTimeMillis() - this.requester.getRequestTime()));
        // After a timeout hasResponded is already true, so onAdLoadFailedCallback only logs, and
        // the listener never hears about the late banner.
        if(this.requester.hasResponded) {
            this.requester.onAdLoadFailedCallback(100, "ad request has expired");
        }
        else {
            FighterLog.info("InMobiAdWrapper" + "", "onBannerLoaded");
            // The impression is reported at load time. The listener gets null because the banner
            // already sits in the container, and only after that is the request answered.
            this.wrapper.reportImpression(this.wrapper.context, this.adId, this.sourceTag);
            this.listener.onAdLoaded(null);
            this.requester.onAdLoadSuccessCallback();
        }

    }

    public void onRequestPayloadCreated(byte[] payload) {
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
    }

    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status){
        super.onAdLoadFailed(banner, status);
        if(this.requester.hasResponded) {
            this.requester.onAdLoadFailedCallback(101, "ad request has expired");
        }
        else {
            // A fresh failure answers code 0, using the status's b() text as the message when a
            // status is given.
            this.requester.onAdLoadFailedCallback(0, status != null ? status.b() : "onAdFailedToLoad");
        }

    }

    public void onAdClicked(InMobiBanner banner, Map<Object,Object> map){
        this.listener.onAdClicked();
        // The click report uses the context captured at construction, which loadBanner passes from
        // the wrapper's field.
        this.wrapper.reportClick(this.context, this.adId, this.sourceTag);
    }

    public void onRewardsUnlocked(InMobiBanner banner, Map<Object,Object> map){
    }

    public void onAdDisplayed(InMobiBanner banner){
        super.onAdDisplayed(banner);
        // The impression was reported once, when the banner loaded into its container.
    }

    public void onAdDismissed(InMobiBanner banner){
        super.onAdDismissed(banner);
        this.listener.onAdClosed();
    }

    public void onUserLeftApplication(InMobiBanner banner){
        super.onUserLeftApplication(banner);
        this.listener.onAdLeftApplication();
    }
}
