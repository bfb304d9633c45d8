/*
 * Gathers a NativeViewBinder, an activity, a listener and a timeout for a native ad request, and
 * copies them into a new NativePolicy in build(). Only references are copied, so changes made
 * later to the binder object are seen through the policy.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.AdListener;

public class NativePolicy$Builder implements AdRequestPolicyBuilder {
    private NativeViewBinder nativeViewBinder;
    private Activity activity;
    private AdListener listener;
    private long timeout;

    public NativePolicy$Builder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Has no null check, so a missing binder reaches the policy as null.
     */
    public NativePolicy$Builder setNativeViewBinder(NativeViewBinder nativeViewBinder) {
        this.nativeViewBinder = nativeViewBinder;
        return this;
    }

    public NativePolicy$Builder setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public NativePolicy$Builder setTimeOut(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public AdRequestPolicy build() {
        NativePolicy policy = new NativePolicy();
        policy.mNativeViewBinder = this.nativeViewBinder;
        policy.mListener = this.listener;
        policy.mActivity = this.activity;
        policy.mTimeOut = this.timeout;
        policy.mFirstRequestTime = System.currentTimeMillis();
        return policy;
    }
}
