/*
 * Delivers a load failure to the controller. If the placement id captured at construction still
 * equals the controller's current one, it reports an ARN event, logs the failure and passes the
 * status to handleStatus with true.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.crash.CrashReporter;
import com.inmobi.commons.core.events.CrashEvent;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.Logger.InternalLogLevel;

final class AdLoadFailureHandler implements Runnable {
	final AdController adRequest;
	final long placementId;
	final InMobiAdRequestStatus status;

	AdLoadFailureHandler(AdController adRequest, long placementId, InMobiAdRequestStatus status) {
		this.adRequest = adRequest;
		this.placementId = placementId;
		this.status = status;
	}

	public final void run() {
		try {
			// When the ids differ, nothing is reported and the status is dropped.
			if (this.placementId == this.adRequest.placementId) {
				this.adRequest.reportEvent(this.adRequest.getListener(), "ARN", "");
				Logger.log(InternalLogLevel.DEBUG, "Failed to fetch ad for placement id: " + this.adRequest.placementId + ", reason phrase available in onAdLoadFailed callback.");
				this.adRequest.handleStatus(this.status, true);
			}
		} catch (Exception e) {
			// An exception thrown while reporting or handling the status is logged and sent to the
			// crash reporter, not propagated.
			Logger.log(InternalLogLevel.ERROR, "Unable to load Ad; SDK encountered an unexpected error");
			new StringBuilder("onAdFetchFailed with error: ").append(e.getMessage());
			CrashReporter.getInstance().report(new CrashEvent(e));
		}
	}
}
