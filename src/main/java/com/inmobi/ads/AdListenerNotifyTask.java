package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

import java.lang.ref.WeakReference;

/**
 * Finishes a request by setting the controller's state to 3 and its ad key, which happens even for
 * a destroyed controller; then, if the controller is not destroyed, it notifies the listener held
 * in containerRef.
 */
final class AdListenerNotifyTask implements Runnable {
    final AdController adRequest;
    final String key;
    /**
     * run casts the referent to AdListener2, so this reference must hold that type.
     */
    final WeakReference containerRef;

    AdListenerNotifyTask(AdController adRequest, String key, WeakReference containerRef) {
        this.adRequest = adRequest;
        this.key = key;
        this.containerRef = containerRef;
    }

    public final void run() {
        this.adRequest.state = 3;
        this.adRequest.setAdKey(this.key);
        if (this.adRequest.destroyed) {
            return;
        }
        AdListener2 adListener2 = (AdListener2) this.containerRef.get();
        if (adListener2 != null) {
            // The "int" ad type gets an AVFB event and onAdCollapsed; every other type gets
            // onAdFailed with INTERNAL_ERROR.
            if ("int".equals(this.adRequest.getAdType())) {
                this.adRequest.reportEvent(adListener2, "AVFB", "");
                adListener2.onAdCollapsed();
                return;
            }
            adListener2.onAdFailed(new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR));
            return;
        }
        // Reached only when the referent is gone, so the request is cleared instead of notified.
        this.adRequest.clearRequest();
    }
}
