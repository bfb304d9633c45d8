/*
 * Stand-in for the InMobi SDK's time interval of an asset's animation.
 */
package com.inmobi.ads;

final class TimeInterval {
    long seconds;

    long getSeconds() {
        return seconds;
    }
}
