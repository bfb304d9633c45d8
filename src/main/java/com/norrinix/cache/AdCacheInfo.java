package com.norrinix.cache;

import com.norrinix.constants.AdData;

/**
 * One kept ad of a position: the ad as JSON, when it was kept, and whether it was served.
 */
public class AdCacheInfo {
    String posId;
    String uuid;
    String json;
    long cacheTime;
    long expireTime;
    boolean used;
    /** Kept for when no source answers (no network). */
    boolean hold;

    AdCacheInfo(AdData adData, long cacheTime, long expireTime) {
        this.posId = adData.getPosId();
        this.uuid = adData.getUuid();
        this.json = adData.toJson();
        this.cacheTime = cacheTime;
        this.expireTime = expireTime;
    }

    /** The ad as the JSON it was kept in. */
    public Object getCache() {
        return json;
    }

    @Override
    public String toString() {
        return "AdCacheInfo{posId=" + posId + ", uuid=" + uuid + ", cacheTime=" + cacheTime
                + ", expireTime=" + expireTime + ", used=" + used + ", hold=" + hold + "}";
    }
}
