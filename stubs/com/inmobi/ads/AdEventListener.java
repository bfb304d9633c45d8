/*
 * Stand-in for the InMobi SDK's listener of an ad unit's render events.
 */
package com.inmobi.ads;

interface AdEventListener {
    void onAdStarted();

    void onAdReady();

    void onAdFinished();

    void onAdDataReady();

    void onAdPaused();

    void onAdCompleted();
}
