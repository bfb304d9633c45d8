/*
 * Stand-in for the InMobi SDK's listener of a native ad's state events.
 */
package com.inmobi.ads;

interface NativeViewListener {
    void onAdStateEvent(AdStateEvent event);
}
