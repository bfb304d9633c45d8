package com.norrinix.wrapper;

import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.inmobi.ads.n;

class InMobiAdWrapper$6$1 implements RewardeVideoCallBack {
    final InMobiAdWrapper$6 outer;
    final n rewardedAd;

    InMobiAdWrapper$6$1(InMobiAdWrapper$6 outer, n rewardedAd) {
        this.outer = outer;
        this.rewardedAd = rewardedAd;
    }

    /**
     * Reports an impression on every call. Callers can check isRewardedVideoAdLoaded first.
     */
    public void showRewardedVideoAd() {
        this.rewardedAd.b();
        this.outer.wrapper.reportImpression(this.outer.wrapper.context, this.outer.adId, this.outer.sourceTag);
    }

    /**
     * True only when the ad exists and c() returns true.
     */
    public boolean isRewardedVideoAdLoaded() {
        boolean loaded;
        if(this.rewardedAd != null && this.rewardedAd.c()) {
            loaded = true;
        }
        else {
            loaded = false;
        }

        return loaded;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
