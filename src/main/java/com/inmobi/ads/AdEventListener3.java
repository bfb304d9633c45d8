/*
 * Callback contract for getting a named ad event, its value, and the listener it concerns.
 */
package com.inmobi.ads;

public interface AdEventListener3 {
    void onAdEvent(AdListener2 adListener2, String eventName, String eventValue);
}
