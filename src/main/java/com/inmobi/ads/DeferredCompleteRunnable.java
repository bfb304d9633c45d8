/*
 * Sets the ad's completed flag first and then runs completion handling with a null node, so the
 * flag is already true inside handleCompletion.
 */
package com.inmobi.ads;

public final class DeferredCompleteRunnable implements Runnable {

    final AdUnit ad;

    public DeferredCompleteRunnable(AdUnit ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        this.ad.completed = true;
        this.ad.handleCompletion((NativeAdNode) null);
    }
}
