/*
 * Reports EARLY_REFRESH_REQUEST through the controller's handleStatus, with true as the second
 * argument.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class EarlyRefreshStatusTask implements Runnable {
	final AdController adRequest;

	EarlyRefreshStatusTask(AdController adRequest) {
		this.adRequest = adRequest;
	}

	public final void run() {
		this.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.EARLY_REFRESH_REQUEST), true);
	}
}
