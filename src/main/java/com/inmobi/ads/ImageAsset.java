/*
 * Creates an "IMAGE" node that holds the image data string as its value. The shorter constructor
 * passes an empty tracker list, and the longer one copies the given trackers. The sequence and
 * JSON are taken only when JSON is non-null; otherwise they stay 0 and an empty JSON object.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class ImageAsset extends NativeAdNode {

    ImageAsset(@NonNull String assetId,
               @NonNull String name,
               @NonNull AssetStyle style,
               @NonNull String imageData,
               int order,
               @Nullable JSONObject json) {
        this(assetId, name, style, imageData, new LinkedList<NativeTracker>(), order, json);
    }

    ImageAsset(@NonNull String assetId,
               @NonNull String name,
               @NonNull AssetStyle style,
               @NonNull String imageData,
               List<NativeTracker> allTrackers,
               int order,
               @Nullable JSONObject json) {
        super(assetId, name, "IMAGE", style, allTrackers);
        this.value = imageData;
        if (json != null) {
            this.sequence = order;
            this.json = json;
        }
    }
}
