/*
 * Stand-in for the InMobi SDK's cached asset: where its file is kept.
 */
package com.inmobi.ads.cache;

public final class CachedAsset {
    public String localPath;
}
