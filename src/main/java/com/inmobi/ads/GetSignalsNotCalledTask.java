/*
 * Reports GET_SIGNALS_NOT_CALLED_FOR_LOAD_WITH_RESPONSE through the controller's handleStatus,
 * passing false as the second argument.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class GetSignalsNotCalledTask implements Runnable {
	final AdController adRequest;

	GetSignalsNotCalledTask(AdController adRequest) {
		this.adRequest = adRequest;
	}

	public final void run() {
		this.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.GET_SIGNALS_NOT_CALLED_FOR_LOAD_WITH_RESPONSE), false);
	}
}
