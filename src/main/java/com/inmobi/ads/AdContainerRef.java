package com.inmobi.ads;

import java.lang.ref.WeakReference;

/**
 * A shown ad's controller with a weak hold on the listener that hears it shown and closed.
 */
final class AdContainerRef {
    final AdController adController;
    final WeakReference<AdListener2> listenerRef;

    AdContainerRef(AdController adController, AdListener2 listener) {
        this.adController = adController;
        this.listenerRef = new WeakReference<>(listener);
    }
}
