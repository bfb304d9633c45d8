/*
 * Reports FETCHING_SIGNALS_STATE_ERROR through the controller's handleStatus, passing false as the
 * second argument.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class SignalsStateErrorTask implements Runnable {
	final AdController adRequest;

	SignalsStateErrorTask(AdController adRequest) {
		this.adRequest = adRequest;
	}

	public final void run() {
		this.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.FETCHING_SIGNALS_STATE_ERROR), false);
	}
}
