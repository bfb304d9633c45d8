/*
 * Holds the settings produced by InterstitialPolicy$Builder. getListener returns the
 * interstitial-specific listener type, so callers holding this class need no cast.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.listener.InterstitialAdListener;

public class InterstitialPolicy implements AdRequestPolicy {
    InterstitialAdListener mListener;
    Activity mActivity;
    long mTimeOut;
    long mFirstRequestTime;

    InterstitialPolicy() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public int getType() {
        // Returns 3, the same as the banner, native and rewarded video policies.
        return 3;
    }

    @Override
    public InterstitialAdListener getListener() {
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
