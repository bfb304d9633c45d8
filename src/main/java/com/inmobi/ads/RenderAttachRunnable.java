package com.inmobi.ads;

import com.inmobi.rendering.RenderView;

/**
 * Attaches the controller's render view to its ad unit and notifies the listener.
 */
final class RenderAttachRunnable implements Runnable {
    final NativeAdController controller;

    RenderAttachRunnable(NativeAdController adController) {
        controller = adController;
    }

    @Override
    public final void run() {
        // Only acts in state 2 and moves the controller on to state 5
        if (2 == controller.state) {
            controller.state = 5;
            AdContainer adContainer = controller.getAdContainer();
            RenderView renderView = controller.renderView;
            AdListener2 adListener = controller.getListener();
            // Only an AdUnit can take the render view; any other container is reported as
            // INTERNAL_ERROR and no ready callback follows.
            if (!(adContainer instanceof AdUnit)) {
                if (adListener != null) {
                    adListener.onAdFailed(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR));
                }
                return;
            }
            AdUnit adUnit = (AdUnit) adContainer;
            // The render view and context are set before onAdUnitAttached and onAdReady so both
            // see an attached unit.
            adUnit.renderView = renderView;
            adUnit.renderContext = controller.renderContext;
            controller.onAdUnitAttached();
            if (adListener != null) {
                adListener.onAdReady();
            }
        }
    }
}
