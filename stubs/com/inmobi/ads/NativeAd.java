/*
 * Stand-in for the InMobi SDK's native ad (the publisher's InMobiNative, here w): the controller of
 * its placement.
 */
package com.inmobi.ads;

class NativeAd {
    static final String TAG = "InMobiNative";
    NativeAdController adUnit;
}
