/*
 * Stand-in for the InMobi SDK's ad prefetcher; ads are not prefetched here (a placement's load fetches
 * its ad), so a prefetch starts nothing.
 */
package com.inmobi.ads;

import com.inmobi.ads.exceptions.SignalsException;

import java.util.Map;

final class AdPrefetcher {
    boolean errorReported;

    AdPrefetcher(AdController controller, Map<String, Object> adTypeConfig) {
    }

    boolean prefetch(Map<String, String> requestData, boolean refresh, Map<String, Object> fetchConfig) throws SignalsException {
        return false;
    }
}
