/*
 * Stand-in for the InMobi SDK's asset cache; no asset is cached here.
 */
package com.inmobi.ads.cache;

public final class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public static CachedAsset getCachedAsset(String url) {
        return null;
    }
}
