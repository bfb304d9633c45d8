/*
 * Posted on render failure. It removes the impression's blob cache entry when an impression id
 * exists, then reports INTERNAL_ERROR through handleStatus with false.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class RenderFailureTask implements Runnable {
	final RenderViewListener listener;

	RenderFailureTask(RenderViewListener listener) {
		this.listener = listener;
	}

	public final void run() {
		if (this.listener.adRequest.impressionId != null) {
			this.listener.adRequest.getBlobCache().remove(this.listener.adRequest.impressionId);
		}
		this.listener.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR), false);
	}
}
