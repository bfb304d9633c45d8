/*
 * Parses the controller's responseData as JSON into an AdConfig and posts AdRenderTask to the
 * controller's handler. On any exception it posts AdParseFailureTask instead and reports the
 * crash, so both outcomes continue on the handler's thread.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.crash.CrashReporter;
import com.inmobi.commons.core.events.CrashEvent;

import org.json.JSONObject;

final class AdResponseParseTask implements Runnable {
	final AdController adRequest;

	AdResponseParseTask(AdController adRequest) {
		this.adRequest = adRequest;
	}

	public final void run() {
		try {
			this.adRequest.handler.post(new AdRenderTask(this, new AdConfig(this.adRequest.getPlacementInfo(), new JSONObject(this.adRequest.responseData), this.adRequest.config, null)));
		} catch (Exception e) {
			this.adRequest.handler.post(new AdParseFailureTask(this));
			CrashReporter.getInstance().report(new CrashEvent(e));
		}
	}
}
