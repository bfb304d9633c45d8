/*
 * Collects the activity, ad container, skip view, listener and timeout for a splash request and
 * hands them to a new SplashPolicy in build(). Each setter returns the builder for chaining. Calls
 * may come in any order, and a value never set arrives as null or 0.
 */
package com.norrinix.loader.policy;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.listener.AdListener;

public class SplashPolicy$Builder implements AdRequestPolicyBuilder {
    private ViewGroup adContainer;
    private Activity activity;
    private TextView skipView;
    private AdListener listener;
    private long timeout;

    public SplashPolicy$Builder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SplashPolicy$Builder setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
        return this;
    }

    public SplashPolicy$Builder setSkipView(TextView skipView) {
        this.skipView = skipView;
        return this;
    }

    public SplashPolicy$Builder setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SplashPolicy$Builder setTimeOut(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public AdRequestPolicy build() {
        SplashPolicy policy = new SplashPolicy();
        policy.mActivity = this.activity;
        policy.mAdContainer = this.adContainer;
        policy.mSkipView = this.skipView;
        policy.mListener = this.listener;
        policy.mTimeOut = this.timeout;
        // The policy's age is counted from this moment, so a builder reused later produces a
        // policy with a later first request time.
        policy.mFirstRequestTime = System.currentTimeMillis();
        return policy;
    }
}
