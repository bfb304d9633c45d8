/*
 * Stand-in for the InMobi SDK's network helper; the network is taken as up (a fetch that can't reach
 * the ad server fails on its own).
 */
package com.inmobi.commons.core.utilities;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return true;
    }
}
