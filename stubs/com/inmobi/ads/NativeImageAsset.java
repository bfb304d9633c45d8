/*
 * Stand-in for the InMobi SDK's style of a native image asset: an asset style with the image's
 * size limit, mode, colour and sources.
 */
package com.inmobi.ads;

class NativeImageAsset extends AssetStyle {
    int minWidth;
    int sizeMode;
    String color;
    String[] sources;

    NativeImageAsset(int offsetX, int offsetY, int originX, int originY, int scaleX, int scaleY, int extentX, int extentY,
                     String borderStyle, String lineStyle, String borderColor, String backgroundColor, AssetShadow shadow) {
        super(offsetX, offsetY, originX, originY, scaleX, scaleY, extentX, extentY, borderStyle, lineStyle, borderColor,
                backgroundColor, shadow);
    }
}
