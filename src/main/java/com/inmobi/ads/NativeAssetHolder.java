package com.inmobi.ads;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Internal wrapper that holds an asset's JSON, its node and its pre-processed data.
 */

final class NativeAssetHolder {
    /**
     * Back-reference to the config that created this holder.
     */
    final AdConfig owner;
    JSONObject json;
    NativeAdNode node;
    @NonNull
    AssetData data;

    NativeAssetHolder(AdConfig adConfig) {
        owner = adConfig;
        // data is built here with a back-link, so it is never null.
        data = new AssetData(this);
    }
}
