/*
 * Calls onRenderReady on the controller only when the controller's state is 2 at run time.
 */
package com.inmobi.ads;

final class RenderReadyTask implements Runnable {
	final RenderViewListener listener;

	RenderReadyTask(RenderViewListener listener) {
		this.listener = listener;
	}

	public final void run() {
		if (2 == this.listener.adRequest.state) {
			this.listener.adRequest.onRenderReady();
		}
	}
}
