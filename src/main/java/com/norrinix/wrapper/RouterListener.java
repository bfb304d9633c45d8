package com.norrinix.wrapper;

import com.norrinix.tracking.RouterCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The domains of the ad services, each service with its hosts; a RouterCallback that hands
 * Router's answer over in that form.
 */
public interface RouterListener extends RouterCallback {
    void onGetDomains(Map<String, List<String>> domains);

    @Override
    default void onSuccess(HashMap<String, String> domainMap) {
        Map<String, List<String>> domains = new HashMap<>();
        for (Map.Entry<String, String> e : domainMap.entrySet()) {
            List<String> hosts = new ArrayList<>();
            hosts.add(e.getValue());
            domains.put(e.getKey(), hosts);
        }
        onGetDomains(domains);
    }

    @Override
    default void onFailure() {
    }
}
