/*
 * Reports LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING through the controller's handleStatus, passing
 * false as the second argument.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class LoadWhileLoadingTask implements Runnable {
	final AdController adRequest;

	LoadWhileLoadingTask(AdController adRequest) {
		this.adRequest = adRequest;
	}

	public final void run() {
		this.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING), false);
	}
}
