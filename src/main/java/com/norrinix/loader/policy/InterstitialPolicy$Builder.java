/*
 * Builds an InterstitialPolicy from an activity, an interstitial-specific listener and a timeout,
 * copying each into the policy's package fields in build(). Values left unset stay null or 0.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.listener.InterstitialAdListener;

public class InterstitialPolicy$Builder implements AdRequestPolicyBuilder {
    private InterstitialAdListener listener;
    private Activity activity;
    private long timeout;

    public InterstitialPolicy$Builder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public InterstitialPolicy$Builder setListener(InterstitialAdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public InterstitialPolicy$Builder setTimeOut(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public AdRequestPolicy build() {
        InterstitialPolicy policy = new InterstitialPolicy();
        policy.mActivity = this.activity;
        policy.mListener = this.listener;
        policy.mTimeOut = this.timeout;
        // The timestamp is taken at build time, so calling build() twice on one builder gives two
        // policies with the same settings but different first request times.
        policy.mFirstRequestTime = System.currentTimeMillis();
        return policy;
    }
}
