/*
 * Receives ad load events: a start, a loaded ad object, or a failed unit.
 */
package com.inmobi.ads;

public interface AdCallback {
    void onStart();

    void onAdLoaded(Object ad);

    void onAdFailed(Object unit);
}
