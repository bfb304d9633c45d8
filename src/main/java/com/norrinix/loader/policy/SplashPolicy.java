/*
 * Holds splash request settings and is the only policy here that carries a skip view. The fields
 * are package-private so SplashPolicy$Builder can fill them directly, and the constructor is
 * package-private so outside code gets instances only through that builder.
 */
package com.norrinix.loader.policy;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.listener.AdListener;

public class SplashPolicy implements AdRequestPolicy {
    Activity mActivity;
    ViewGroup mAdContainer;
    TextView mSkipView;
    AdListener mListener;
    long mTimeOut;
    long mFirstRequestTime;

    SplashPolicy() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public TextView getSkipView() {
        return mSkipView;
    }

    @Override
    public int getType() {
        // Among the policies shown, only this one returns 2; the normal policy returns 1 and the
        // others return 3.
        return 2;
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
