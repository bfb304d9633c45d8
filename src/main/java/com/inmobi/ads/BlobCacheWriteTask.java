/*
 * Hands the stored bytes to handleResponse, together with the controller's signalRequestBuilder as
 * read at run time.
 */
package com.inmobi.ads;

final class BlobCacheWriteTask implements Runnable {
	final AdController adRequest;
	final byte[] data;

	BlobCacheWriteTask(AdController adRequest, byte[] data) {
		this.adRequest = adRequest;
		this.data = data;
	}

	public final void run() {
		this.adRequest.handleResponse(this.data, this.adRequest.signalRequestBuilder);
	}
}
