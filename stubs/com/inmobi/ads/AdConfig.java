/*
 * Stand-in for the InMobi SDK's ad config (an ad's parsed layout: its assets, page containers, end
 * cards and markup). No layout is parsed here, so a config holds none of them and is not valid as an
 * end card.
 */
package com.inmobi.ads;

import com.inmobi.ads.AdContainer.RenderingProperties.PlacementType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class AdConfig {
    final Map<String, Object> assetsByType = new HashMap<>();
    final JSONArray endCards = new JSONArray();
    AdMarkup adMarkup;

    AdConfig(PlacementType placementType, JSONObject json, AdController.Configs configs, Set<TrackingPixel> trackingPixels) {
    }

    AdConfig(PlacementType placementType, JSONObject json, AdConfig videoConfig, boolean inline, AdContext adContext,
             Set<TrackingPixel> trackingPixels) {
    }

    JSONObject getEndCardConfig() {
        return endCards.optJSONObject(0);
    }

    boolean isValid() {
        return false;
    }

    int getContainerCount() {
        return 0;
    }

    NativeAdContainer getContainer(int position) {
        return null;
    }
}
