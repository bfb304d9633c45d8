/*
 * Stand-in for the InMobi SDK's per-controller cache holder: it binds a controller, its ad type's
 * settings and request data to the ad store.
 */
package com.inmobi.ads;

import java.util.Map;

final class AdStoreHolder {
    final AdController controller;
    final Map<String, Object> adTypeConfig;
    final Map<String, String> requestData;
    final AdStore adStore = AdStore.getInstance();

    AdStoreHolder(AdController controller, Map<String, Object> adTypeConfig, Map<String, String> requestData) {
        this.controller = controller;
        this.adTypeConfig = adTypeConfig;
        this.requestData = requestData;
    }
}
