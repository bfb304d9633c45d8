/*
 * Prefetches an ad for the controller. With a network available, it starts the signals component,
 * initialises shared components and loads the SDK config. Unless the SDK is disabled, it then
 * records the start time, creates the AdPrefetcher once and stores the prefetch result on the
 * controller. Without a network it reports NETWORK_UNREACHABLE through notifyAdFailed.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.exceptions.SignalsException;
import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.configs.SdkConfig;
import com.inmobi.commons.core.crash.CrashReporter;
import com.inmobi.commons.core.events.CrashEvent;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.Logger.InternalLogLevel;
import com.inmobi.commons.core.utilities.NetworkUtils;
import com.inmobi.signals.SignalsComponent;

final class PrefetchTask implements Runnable {
	final AdController adRequest;
	final boolean refresh;

	PrefetchTask(AdController adRequest, boolean refresh) {
		this.adRequest = adRequest;
		this.refresh = refresh;
	}

	public final void run() {
		try {
			if (NetworkUtils.isNetworkAvailable()) {
				SignalsComponent.getInstance().start();
				AdController.initComponents();
				SdkConfig sdkConfig = new SdkConfig();
				ConfigManager.getInstance().getConfig(sdkConfig, null);
				// A disabled SDK ends the task without any failure being reported.
				if (!sdkConfig.disabled) {
					this.adRequest.prefetchStartTime = System.currentTimeMillis();
					try {
						// The prefetcher is built on first use and reused on later runs, so its
						// errorReported flag carries over between runs.
						if (this.adRequest.prefetcher == null) {
							this.adRequest.prefetcher = new AdPrefetcher(this.adRequest, this.adRequest.config.getAdTypeConfig(this.adRequest.getAdType()));
						}
						this.adRequest.prefetchResult = this.adRequest.prefetcher.prefetch(this.adRequest.getRequestData(), this.refresh, this.adRequest.config.fetchConfig);
						return;
					} catch (SignalsException se) {
						se.getMessage();
						// After a SignalsException, EARLY_REFRESH_REQUEST is reported only while
						// the prefetcher's errorReported flag is false.
						if (!this.adRequest.prefetcher.errorReported) {
							this.adRequest.notifyAdFailed(this.adRequest.placementId, new InMobiAdRequestStatus(StatusCode.EARLY_REFRESH_REQUEST));
						}
						return;
					}
				}
				return;
			}
			this.adRequest.notifyAdFailed(this.adRequest.placementId, new InMobiAdRequestStatus(StatusCode.NETWORK_UNREACHABLE));
		} catch (Exception e) {
			// Any other exception, including one from the signals or config calls, is logged and
			// sent to the crash reporter.
			Logger.log(InternalLogLevel.ERROR, "Unable to Prefetch ad; SDK encountered an unexpected error");
			new StringBuilder("Prefetch failed with unexpected error: ").append(e.getMessage());
			CrashReporter.getInstance().report(new CrashEvent(e));
		}
	}
}
