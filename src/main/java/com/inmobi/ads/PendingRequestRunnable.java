/*
 * When run, reports a REQUEST_PENDING failure to the controller, passing false as the second
 * argument of onRequestFailed.
 */
package com.inmobi.ads;

// Task to send pending request callback
final class PendingRequestRunnable implements Runnable {
    final NativeAdController controller;

    PendingRequestRunnable(NativeAdController adController) {
        controller = adController;
    }

    @Override
    public final void run() {
        controller.onRequestFailed(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_PENDING), false);
    }
}
