/*
 * Calls notifyAdClosed on the container's controller with the listener read from listenerRef at
 * run time, cast to AdListener2.
 */
package com.inmobi.ads;

final class ListenerAdClosedTask implements Runnable {
	final AdContainerRef containerRef;

	ListenerAdClosedTask(AdContainerRef containerRef) {
		this.containerRef = containerRef;
	}

	public final void run() {
		this.containerRef.adController.notifyAdClosed((AdListener2) this.containerRef.listenerRef.get());
	}
}
