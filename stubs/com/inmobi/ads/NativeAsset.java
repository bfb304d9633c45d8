/*
 * Stand-in for the InMobi SDK's native asset: a node of a native ad with its value.
 */
package com.inmobi.ads;

class NativeAsset extends NativeAdNode {
    NativeAsset(String assetId, String name, String type, AssetStyle style, String value) {
        super(assetId, name, type, style);
        this.value = value;
    }
}
