package com.norrinix.wrapper;

import com.norrinix.loader.listener.InterstitialCallBack;
import com.inmobi.ads.n;

class InMobiAdWrapper$4$1 implements InterstitialCallBack {
    final InMobiAdWrapper$4 outer;
    final n interstitialAd;

    InMobiAdWrapper$4$1(InMobiAdWrapper$4 outer, n interstitialAd) {
        this.outer = outer;
        this.interstitialAd = interstitialAd;
    }

    /**
     * Nothing happens when the ad is null or c() returns false. An impression is reported only
     * when b() is actually called.
     */
    public void showInterstitialAd() {
        if(this.interstitialAd != null && this.interstitialAd.c()) {
            this.interstitialAd.b();
            this.outer.wrapper.reportImpression(this.outer.wrapper.context, this.outer.adId, this.outer.sourceTag);
        }
    }

    public boolean isInterstitialAdLoaded() {
        return this.interstitialAd != null && this.interstitialAd.c();
    }

    public void destroyInterstitialAd() {
    }
}
