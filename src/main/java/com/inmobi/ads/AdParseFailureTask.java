/*
 * Runs when AdResponseParseTask cannot build the config: it sets the controller's state to 3 and
 * reports INTERNAL_ERROR through handleStatus.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class AdParseFailureTask implements Runnable {
	final AdResponseParseTask parseTask;

	AdParseFailureTask(AdResponseParseTask parseTask) {
		this.parseTask = parseTask;
	}

	public final void run() {
		this.parseTask.adRequest.state = 3;
		this.parseTask.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR), false);
	}
}
