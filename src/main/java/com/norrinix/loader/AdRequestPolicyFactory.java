/*
 * Static factory that hands out a fresh, unconfigured builder for each ad policy kind: normal,
 * banner, native, interstitial and RewardeVideo. Every call creates a new instance, so two callers
 * never share builder state, and the caller configures and builds the policy itself.
 */
package com.norrinix.loader;

import com.norrinix.loader.policy.BannerPolicy$Builder;
import com.norrinix.loader.policy.InterstitialPolicy$Builder;
import com.norrinix.loader.policy.NativePolicy$Builder;
import com.norrinix.loader.policy.NormalPolicy$Builder;
import com.norrinix.loader.policy.RewardeVideoPolicy$Builder;

/**
 * 广告策略
 */
public class AdRequestPolicyFactory {

    public static NormalPolicy$Builder createNormalPolicyBuilder() {
        return new NormalPolicy$Builder();
    }

    public static BannerPolicy$Builder createBannerPolicyBuilder() {
        return new BannerPolicy$Builder();
    }

    public static NativePolicy$Builder createNativePolicyBuilder() {
        return new NativePolicy$Builder();
    }

    public static InterstitialPolicy$Builder createInterstitialPolicyBuilder() {
        return new InterstitialPolicy$Builder();
    }

    public static RewardeVideoPolicy$Builder createRewardeVideoPolicyBuilder() {
        return new RewardeVideoPolicy$Builder();
    }
}
