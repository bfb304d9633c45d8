/*
 * Base listener for ad lifecycle callbacks. Every callback has an empty default, and
 * shouldHandleRedirect returns true, so a subclass overrides only the events it needs. Most
 * callbacks are package-private, so only subclasses in this package can override them.
 * Availability change, dismissal, failure and redirect handling are public.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

import java.util.Map;

public abstract class AdListener2 {
    public void onAdAvailabilityChanged(boolean z) {
    }

    public void onAdDismissed() {
    }

    void onAdStatusChanged(InMobiAdRequestStatus status) {
    }

    void onRequestParamsReceived(@NonNull Map<Object, Object> map) {
    }

    void onAdDataReceived(@NonNull Map<Object, Object> map) {
    }

    void onAssetAvailabilityChanged(boolean z) {
    }

    void onAdReady() {
    }

    public void onAdFailed(InMobiAdRequestStatus status) {
    }

    void onPlacementReady(AdController placement) {
    }

    void onBytesReceived(byte[] bytes) {
    }

    /**
     * Unless a subclass overrides this, redirects are reported as handled.
     */
    public boolean shouldHandleRedirect() {
        return true;
    }

    void onAdImpression() {
    }

    void onAdExpanded() {
    }

    void onAdCollapsed() {
    }

    void onAdLeftApplication() {
    }

    void onUserLeftApplication() {
    }

    void onAdPlayStarted() {
    }

    void onAdPlayCompleted() {
    }
}
