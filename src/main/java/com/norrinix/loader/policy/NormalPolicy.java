/*
 * A policy with no listener, timeout or first request time: getType returns 1, getListener returns
 * null and getTimeOut returns 0. mFirstRequestTime stays 0 because nothing assigns it.
 */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

public class NormalPolicy implements AdRequestPolicy {
    private long mFirstRequestTime;

    NormalPolicy() {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public AdListener getListener() {
        return null;
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public long getFirstRequestTime() {
        return mFirstRequestTime;
    }
}
