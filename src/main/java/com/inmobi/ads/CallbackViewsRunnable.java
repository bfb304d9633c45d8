package com.inmobi.ads;

import android.view.View;

// Task used to invoke the views callback with an empty set of views
final class CallbackViewsRunnable implements Runnable {

    final NativeAdController controller;
    /**
     * Called on run; a null listener would throw there.
     */
    final ViewsListener viewsListener;

    CallbackViewsRunnable(NativeAdController adController, ViewsListener viewsListener) {
        controller = adController;
        this.viewsListener = viewsListener;
    }

    /**
     * Always hands over a zero-length array, never null, so callers can iterate without a check.
     */
    @Override
    public final void run() {
        viewsListener.onViewsAvailable(new View[0]);
    }
}
