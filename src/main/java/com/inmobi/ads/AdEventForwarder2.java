/*
 * Receives ad events through AdEventListener3 and passes each one on to an AdController, or drops
 * it when no controller was given.
 */
package com.inmobi.ads;

import android.support.annotation.Nullable;

public class AdEventForwarder2 implements AdEventListener3 {
    private final AdController listener;

    public AdEventForwarder2(@Nullable AdController placement) {
        this.listener = placement;
    }

    @Override
    public final void onAdEvent(AdListener2 adListener, String eventName, String eventValue) {
        // The constructor accepts a null controller, so this check decides between forwarding the
        // event and discarding it.
        if (this.listener != null) {
            this.listener.forwardAdEvent(adListener, eventName, eventValue);
        } else {
            AdEventForwarder2.class.getName();
        }
    }
}
