/*
 * Passes data and mimeType to a BlobReceiver, together with the blob stored on the ad record for
 * the controller's impression.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.crash.CrashReporter;
import com.inmobi.commons.core.events.CrashEvent;
import com.inmobi.rendering.BlobReceiver;

final class BlobRenderCallback implements Runnable {
	final AdController adRequest;
	final BlobReceiver renderer;
	final String data;
	final String mimeType;

	BlobRenderCallback(AdController adRequest, BlobReceiver renderer, String data, String mimeType) {
		this.adRequest = adRequest;
		this.renderer = renderer;
		this.data = data;
		this.mimeType = mimeType;
	}

	public final void run() {
		try {
			// Without an impression id, or when no record exists for that id, the receiver gets an
			// empty string as the blob.
			if (this.adRequest.impressionId != null) {
				AdStore adStore = AdStore.getInstance();
				AdRecord ad = AdStore.getAd(this.adRequest.impressionId);
				if (ad != null) {
					String blob = ad.blob;
					this.renderer.onBlobReceived(this.data, this.mimeType, blob);
					return;
				}
				this.renderer.onBlobReceived(this.data, this.mimeType, "");
				return;
			}
			this.renderer.onBlobReceived(this.data, this.mimeType, "");
		} catch (Exception e) {
			CrashReporter.getInstance().report(new CrashEvent(e));
		}
	}
}
