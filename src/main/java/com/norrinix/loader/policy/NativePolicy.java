/*
 * Carries native ad request settings, including the NativeViewBinder that only this policy
 * exposes. NativePolicy$Builder sets the values once through package-private fields, and callers
 * read them back through the getters.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.AdListener;

public class NativePolicy implements AdRequestPolicy {
    NativeViewBinder mNativeViewBinder;
    Activity mActivity;
    AdListener mListener;
    long mTimeOut;
    long mFirstRequestTime;

    NativePolicy() {
    }

    public NativeViewBinder getNativeViewBinder() {
        return mNativeViewBinder;
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public int getType() {
        // Returns 3, the same as the banner, interstitial and rewarded video policies.
        return 3;
    }

    @Override
    public AdListener getListener() {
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
