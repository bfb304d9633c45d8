/*
 * Creates a GIF asset whose value is the local cache path for the given source, or null when
 * nothing is cached. For a cached file it picks a decoder by platform level: LegacyGifDecoder
 * below API 28 and AnimatedGifDrawable from 28 on. If building the decoder throws, decoder is left
 * null and an error event is reported. The sequence and JSON are stored only when JSON is given.
 */
package com.inmobi.ads;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.inmobi.ads.cache.AdCacheManager;
import com.inmobi.ads.cache.CachedAsset;
import com.inmobi.commons.core.events.ErrorEvent;
import com.inmobi.commons.core.reporting.ErrorReporter;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class GifAsset extends NativeAdNode {
    private final static String TAG2 = "dm";
    GifDecoder decoder;

    GifAsset(@NonNull String assetId, @NonNull String name, @NonNull AssetStyle style, @NonNull String gifData, int order, @Nullable JSONObject json) {
        this(assetId, name, style, gifData, new LinkedList<NativeTracker>(), order, json);
    }

    GifAsset(@NonNull String assetId,
             @NonNull String name,
             @NonNull AssetStyle style,
             @NonNull String src,
             List<NativeTracker> trackers,
             int sequence,
             @Nullable JSONObject json) {
        super(assetId, name, "GIF", style, trackers);
        AdCacheManager.getInstance();
        final CachedAsset cachedAsset = AdCacheManager.getCachedAsset(src);
        // The value is set before decoding, so it keeps the cached path even when the decoder
        // fails.
        value = cachedAsset == null ? null : cachedAsset.localPath;
        try {
            if (cachedAsset != null) {
                String data = cachedAsset.localPath;
                if (Build.VERSION.SDK_INT < 28) {
                    decoder = new LegacyGifDecoder(data);
                } else {
                    decoder = new AnimatedGifDrawable(data);
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Exception in decoding GIF : ");
            sb.append(e.getMessage());
            decoder = null;
            ErrorReporter.getInstance().report(new ErrorEvent(e));
        }
        if (json != null) {
            this.sequence = sequence;
            this.json = json;
        }
    }
}
