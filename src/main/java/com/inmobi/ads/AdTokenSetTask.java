/*
 * Saves the token in the controller's token store, then calls onAdPrepared, so the save comes
 * first.
 */
package com.inmobi.ads;

final class AdTokenSetTask implements Runnable {
	final AdController adRequest;
	final String token;

	AdTokenSetTask(AdController adRequest, String token) {
		this.adRequest = adRequest;
		this.token = token;
	}

	public final void run() {
		this.adRequest.getTokenStore().save(this.token);
		this.adRequest.onAdPrepared();
	}
}
