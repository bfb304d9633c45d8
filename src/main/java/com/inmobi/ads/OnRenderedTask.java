/*
 * Posted by RenderViewListener on render success. Only when the controller's state is 2 does it
 * mark the ad rendered and then call onRenderComplete.
 */
package com.inmobi.ads;

final class OnRenderedTask implements Runnable {
    final RenderViewListener listener;

    OnRenderedTask(RenderViewListener listener) {
        this.listener = listener;
    }

    public final void run() {
        if (2 == this.listener.adRequest.state) {
            this.listener.adRequest.markRendered();
            this.listener.adRequest.onRenderComplete();
        }
    }
}
