/*
 * Single no-argument callback, onRefresh, for listeners of a refresh event.
 */
package com.inmobi.ads;

public interface AdRefreshListener {
    void onRefresh();
}
