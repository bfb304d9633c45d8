/*
 * Builds a RewardeVideoPolicy from an activity, a rewarded-video listener and a timeout. build()
 * copies each value into the policy's package fields and records the current wall-clock time as
 * its first request time.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.listener.RewardedVideoAdListener;

public class RewardeVideoPolicy$Builder implements AdRequestPolicyBuilder {
    private RewardedVideoAdListener listener;
    private Activity activity;
    private long timeout;

    public RewardeVideoPolicy$Builder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RewardeVideoPolicy$Builder setListener(RewardedVideoAdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RewardeVideoPolicy$Builder setTimeOut(long timeout) {
        // Stored as given with no range check, so 0 or a negative value reaches the policy
        // unchanged.
        this.timeout = timeout;
        return this;
    }

    @Override
    public AdRequestPolicy build() {
        RewardeVideoPolicy policy = new RewardeVideoPolicy();
        policy.mActivity = this.activity;
        policy.mListener = this.listener;
        policy.mTimeOut = this.timeout;
        policy.mFirstRequestTime = System.currentTimeMillis();
        return policy;
    }
}
