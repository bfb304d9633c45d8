/*
 * Holds banner request settings. The fields are package-private so BannerPolicy$Builder can fill
 * them directly, and with the package-private constructor, outside code gets instances only
 * through that builder.
 */
package com.norrinix.loader.policy;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrinix.loader.listener.AdListener;

public class BannerPolicy implements AdRequestPolicy {
    ViewGroup mAdContainer;
    AdListener mListener;
    Activity mActivity;
    long mTimeOut;
    long mFirstRequestTime;

    BannerPolicy() {
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public int getType() {
        // Returns 3, the same value as the native, interstitial and rewarded video policies;
        // splash returns 2 and normal returns 1.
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
