/*
 * Stand-in for the InMobi SDK's controller of a native placement: an ad controller with the ad
 * container and render context that its render view is attached to.
 */
package com.inmobi.ads;

import android.content.Context;

final class NativeAdController extends AdController {
    AdContainer adContainer;
    Context renderContext;

    NativeAdController(Context context, long placementId, AdListener2 listener) {
        super(context, placementId, "native", listener);
    }

    AdContainer getAdContainer() {
        return adContainer;
    }

    void onAdUnitAttached() {
    }

    void onRequestFailed(InMobiAdRequestStatus status, boolean refresh) {
        handleStatus(status, refresh);
    }
}
