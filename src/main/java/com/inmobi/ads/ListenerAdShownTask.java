/*
 * Calls notifyAdShown on the container's controller with the listener read from listenerRef at run
 * time, cast to AdListener2.
 */
package com.inmobi.ads;

final class ListenerAdShownTask implements Runnable {
	final AdContainerRef containerRef;

	ListenerAdShownTask(AdContainerRef containerRef) {
		this.containerRef = containerRef;
	}

	public final void run() {
		this.containerRef.adController.notifyAdShown((AdListener2) this.containerRef.listenerRef.get());
	}
}
