/*
 * Stand-in for the InMobi SDK's tracker of a native ad's asset: the link it pings on an event.
 */
package com.inmobi.ads;

final class NativeTracker {
    enum TrackerEventType {
    }

    TrackerEventType eventType;
    String url;
    long timestamp;
}
