/*
 * Builds an image style with extra settings on top of the plain style values. The radius goes into
 * minWidth, sizeMode is set to Integer.MAX_VALUE, and an empty color becomes the default.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final class MultiSourceImageAsset extends NativeImageAsset {

    public MultiSourceImageAsset(int offsetX, int offsetY, int originX, int originY, int scaleX, int scaleY, int extentX, int extentY, String borderStyle, String lineStyle, @NonNull String borderColor, @NonNull String backgroundColor, int radius, String color, String[] imageSources, @Nullable AssetShadow shadow) {
        super(offsetX, offsetY, originX, originY, scaleX, scaleY, extentX, extentY, borderStyle, lineStyle, borderColor, backgroundColor, shadow);
        this.minWidth = radius;
        this.sizeMode = Integer.MAX_VALUE;
        this.color = color.length() == 0 ? "#ff000000" : color;

        // At most the first source is kept. Three sources give a count of 1, while an empty array
        // gives a count of 0 and an empty sources array.
        int count = Math.min(imageSources.length, 1);
        this.sources = new String[count];
        System.arraycopy(imageSources, 0, this.sources, 0, count);
    }
}
