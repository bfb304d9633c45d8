/*
 * Second step of the parse pipeline. From the AdConfig built by AdResponseParseTask, it creates
 * and configures a RenderView on the controller, attaches the view when displayMode is 0, and
 * loads the markup as a URL or as HTML. After that, or when there is no markup, it calls
 * onAdPrepared. Any exception sets state 3, reports INTERNAL_ERROR and goes to the crash reporter.
 */
package com.inmobi.ads;

import com.inmobi.ads.AdContainer.RenderingProperties;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.commons.core.crash.CrashReporter;
import com.inmobi.commons.core.events.CrashEvent;
import com.inmobi.rendering.RenderView;

final class AdRenderTask implements Runnable {
	final AdResponseParseTask parseTask;
	final AdConfig response;

	AdRenderTask(AdResponseParseTask parseTask, AdConfig response) {
		this.parseTask = parseTask;
		this.response = response;
	}

	public final void run() {
		try {
			AdMarkup adMarkup = this.response.adMarkup;
			// With null markup no view is built, but onAdPrepared still runs.
			if (adMarkup != null) {
				// The new view replaces the controller's renderView field. It must be assigned
				// before the configure and setter calls below, because each of them reads it back
				// from the controller.
				this.parseTask.adRequest.renderView = new RenderView(this.parseTask.adRequest.getContext(), new RenderingProperties(this.parseTask.adRequest.getPlacementInfo()), this.parseTask.adRequest.renderListener, this.parseTask.adRequest.impressionId);
				this.parseTask.adRequest.renderView.configure(this.parseTask.adRequest.renderParams, this.parseTask.adRequest.config);
				this.parseTask.adRequest.renderView.isAd = true;
				this.parseTask.adRequest.renderView.setBlobProvider(this.parseTask.adRequest);
				this.parseTask.adRequest.renderView.setIsPreload(true);
				this.parseTask.adRequest.renderView.setPlacementId(this.parseTask.adRequest.placementId);
				this.parseTask.adRequest.renderView.setCreativeId(this.parseTask.adRequest.creativeId);
				this.parseTask.adRequest.renderView.setAllowAutoRedirection(this.parseTask.adRequest.autoRedirect);
				if (this.parseTask.adRequest.displayMode == 0) {
					this.parseTask.adRequest.attachRenderView(true, this.parseTask.adRequest.renderView);
				}
				// Only the exact markupType "URL" loads the content as an address, and any other
				// value, null included, loads it as HTML. content is cast to String, so non-string
				// content throws and lands in the catch.
				if ("URL".equals(adMarkup.markupType)) {
					this.parseTask.adRequest.renderView.loadAdUrl((String) adMarkup.content);
				} else {
					this.parseTask.adRequest.renderView.loadAdHtml((String) adMarkup.content);
				}
			}
			this.parseTask.adRequest.onAdPrepared();
		} catch (Exception e) {
			this.parseTask.adRequest.state = 3;
			this.parseTask.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR), false);
			CrashReporter.getInstance().report(new CrashEvent(e));
		}
	}
}
