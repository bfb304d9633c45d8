/*
 * Builds a call-to-action asset of type "CTA" from an id, name, style and value. The short
 * constructor starts with an empty tracker list, while the long one adds the given trackers. The
 * sequence and JSON are stored only when JSON is supplied, so a null JSON leaves both as the base
 * constructor set them.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class CtaAsset extends NativeAsset {

    public CtaAsset(@NonNull String assetId,
                    @NonNull String name,
                    @NonNull AssetStyle style,
                    @NonNull String value,
                    int sequence,
                    @Nullable JSONObject json) {
        this(assetId, name, style, value, new LinkedList<NativeTracker>(), sequence, json);
    }

    public CtaAsset(@NonNull String assetId,
                    @NonNull String name,
                    @NonNull AssetStyle style,
                    @NonNull String value,
                    List<NativeTracker> allTrackers,
                    int sequence,
                    @Nullable JSONObject json) {
        super(assetId, name, "CTA", style, value);
        addTrackers(allTrackers);
        if (json != null) {
            this.sequence = sequence;
            this.json = json;
        }
    }
}
