/*
 * Gives read access to settings filled in by RewardeVideoPolicy$Builder. Its listener getter
 * returns the rewarded-video listener type, so callers holding this class need no cast.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.listener.RewardedVideoAdListener;

public class RewardeVideoPolicy implements AdRequestPolicy {
    RewardedVideoAdListener mListener;
    Activity mActivity;
    long mTimeOut;
    long mFirstRequestTime;

    RewardeVideoPolicy() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public int getType() {
        // Returns the same type value, 3, as the banner, native and interstitial policies.
        return 3;
    }

    @Override
    public RewardedVideoAdListener getListener() {
        return mListener;
    }

    @Override
    public long getTimeOut() {
        return mTimeOut;
    }

    @Override
    public long getFirstRequestTime() {
        return mFirstRequestTime;
    }
}
