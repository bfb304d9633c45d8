/*
 * Writes a blob id into the stored ad record for the controller's impression and updates that
 * record's row in the ad table.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.database.DbStore;

final class BlobImpressionUpdater implements Runnable {
	final AdController adRequest;
	final String blobId;

	BlobImpressionUpdater(AdController adRequest, String blobId) {
		this.adRequest = adRequest;
		this.blobId = blobId;
	}

	public final void run() {
		// Nothing happens unless both an impression id and a blob id are present.
		if (this.adRequest.impressionId == null || this.blobId == null) {
			return;
		}
		AdStore adStore = AdStore.getInstance();
		String impressionId = this.adRequest.impressionId;
		String blobId = this.blobId;
		DbStore db = DbStore.getInstance();
		int i = 0;
		AdRecord ad = AdStore.getAd(impressionId);
		if (ad != null) {
			ad.blob = blobId;
			// Updates the rows whose imp_id matches. When no record is found, i stays 0.
			i = db.update("ad", ad.toContentValues(), "imp_id=?", new String[]{impressionId});
		}
		new StringBuilder("Updated ").append(i).append("for blob ").append(this.blobId);
	}
}
