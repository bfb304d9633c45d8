package com.inmobi.ads;

/**
 *  Class for pre-processed (name/value) data on native asset
 */

final class AssetData {
    public String name;
    public String value;
    public String imageUrl;
    public String url;
    public float rating;
    public String label;
    public boolean clickableFlag;

    /**
     * Back-link to the holder whose asset this data describes.
     */
    final NativeAssetHolder holder;
    AssetData(NativeAssetHolder assetHolder) {
        this.holder = assetHolder;
    }
}
