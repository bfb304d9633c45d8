/*
 * Creates an "ICON" node whose value is the icon data string, with an empty tracker list and the
 * base node defaults.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

public final class IconAsset extends NativeAdNode {

    public IconAsset(@NonNull String assetId,
                     @NonNull String name,
                     @NonNull AssetStyle style,
                     @NonNull String iconData) {
        super(assetId, name, "ICON", style);
        this.value = iconData;
    }
}
