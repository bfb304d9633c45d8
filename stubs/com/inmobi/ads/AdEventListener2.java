/*
 * Stand-in for the InMobi SDK's listener of touches on a native ad's assets.
 */
package com.inmobi.ads;

interface AdEventListener2 {
    void onAssetTouch(int touchState, NativeAdNode asset);
}
