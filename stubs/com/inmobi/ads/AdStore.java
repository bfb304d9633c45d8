/*
 * Stand-in for the InMobi SDK's ad store (its database of fetched ads and the request token):
 * kept in memory, with only the members that the SDK's given files call.
 */
package com.inmobi.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdStore {
    private static final AdStore INSTANCE = new AdStore();
    private static final Map<String, AdRecord> ADS = new ConcurrentHashMap<>();
    private volatile String token;

    public static AdStore getInstance() {
        return INSTANCE;
    }

    public static AdRecord getAd(String impressionId) {
        return impressionId == null ? null : ADS.get(impressionId);
    }

    public void saveAd(AdRecord ad) {
        ADS.put(ad.impressionId, ad);
    }

    public void saveToken(String token) {
        this.token = token;
    }
}
