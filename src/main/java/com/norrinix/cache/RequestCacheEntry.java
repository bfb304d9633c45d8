package com.norrinix.cache;

import com.norrinix.constants.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * What one request has gathered: how many ads it wants (cacheType) and those served from the
 * cache so far. The cached ones are handed back at once only when the sources are not asked.
 */
class RequestCacheEntry {
    String requestId;
    int cacheType;
    private List<AdData> ads = new ArrayList<>();
    private int pendingRequests;
    private boolean paused;

    void setAds(List<AdData> ads) {
        this.ads = new ArrayList<>(ads);
    }

    List<AdData> getAds() {
        return ads;
    }

    /** One more source request is under way for this request. */
    void refresh() {
        pendingRequests++;
        paused = false;
    }

    void pause() {
        paused = true;
    }

    int getRequestType() {
        return cacheType;
    }

    /** The cached ads are the answer when they are there and no source was asked. */
    boolean needCallback() {
        return !paused && pendingRequests == 0 && !ads.isEmpty();
    }

    void release() {
        ads.clear();
    }
}
