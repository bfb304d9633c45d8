/*
 * Reports INTERNAL_ERROR through handleStatus with true as the second argument, whereas the other
 * INTERNAL_ERROR reports in this package pass false.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class InternalErrorTask implements Runnable {
	final AdController adRequest;

	InternalErrorTask(AdController adRequest) {
		this.adRequest = adRequest;
	}

	public final void run() {
		this.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR), true);
	}
}
