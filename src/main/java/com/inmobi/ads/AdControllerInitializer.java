/*
 * Builds the controller's AdStoreHolder from the config for the controller's ad type and its
 * request data, and stores it on the controller.
 */
package com.inmobi.ads;

final class AdControllerInitializer implements Runnable {
	final AdController adController;

	AdControllerInitializer(AdController adController) {
		this.adController = adController;
	}

	public final void run() {
		adController.adStoreHolder = new AdStoreHolder(this.adController, this.adController.config.getAdTypeConfig(this.adController.getAdType()), this.adController.getRequestData());
	}
}
