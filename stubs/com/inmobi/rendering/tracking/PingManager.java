/*
 * Stand-in for the InMobi SDK's tracking pinger; no tracking runs here, so a ping is dropped.
 */
package com.inmobi.rendering.tracking;

public final class PingManager {
    private static final PingManager INSTANCE = new PingManager();

    public static PingManager getInstance() {
        return INSTANCE;
    }

    public void ping(String url, long timestamp) {
    }
}
