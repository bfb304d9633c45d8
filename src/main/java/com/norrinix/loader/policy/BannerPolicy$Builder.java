/*
 * Collects banner request settings through chained setters and turns them into a BannerPolicy in
 * build(). Setters may be called in any order and more than once, and the last value wins.
 * Anything never set reaches the policy as null or 0.
 */
package com.norrinix.loader.policy;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.norrinix.loader.listener.AdListener;

public class BannerPolicy$Builder implements AdRequestPolicyBuilder {
    private ViewGroup adContainer;
    private AdListener listener;
    private Activity activity;
    private long timeOut;

    public BannerPolicy$Builder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The NonNull annotation is only a hint to tooling, so a null container is still stored and
     * passed on.
     */
    public BannerPolicy$Builder setAdContainer(@NonNull ViewGroup adContainer) {
        this.adContainer = adContainer;
        return this;
    }

    public BannerPolicy$Builder setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public BannerPolicy$Builder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    @Override
    public AdRequestPolicy build() {
        BannerPolicy policy = new BannerPolicy();
        policy.mAdContainer = this.adContainer;
        policy.mListener = this.listener;
        policy.mActivity = this.activity;
        policy.mTimeOut = this.timeOut;
        // Stamped when build() runs, so two policies built from the same builder get different
        // first request times.
        policy.mFirstRequestTime = System.currentTimeMillis();
        return policy;
    }
}
