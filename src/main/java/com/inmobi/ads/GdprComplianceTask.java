/*
 * Reports GDPR_COMPLIANCE_ENFORCED through the controller's handleStatus, with false as the second
 * argument.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class GdprComplianceTask implements Runnable {
	final AdController adRequest;

	GdprComplianceTask(AdController adRequest) {
		this.adRequest = adRequest;
	}

	public final void run() {
		this.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.GDPR_COMPLIANCE_ENFORCED), false);
	}
}
