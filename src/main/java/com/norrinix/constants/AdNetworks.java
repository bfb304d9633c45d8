package com.norrinix.constants;

/**
 * Common ad network keywords.
 */
public final class AdNetworks {
    /**
     * Lowercase keyword strings naming ad networks; the private constructor keeps this class from
     * being instantiated.
     */
    public final static String google = "google"; // Google广告联盟
    public final static String facebook = "facebook"; // facebook广告联盟
    public final static String mopub = "mopub"; // MoPub网站，一个第三方广告平台
    public final static String huayiAbroad = "huayi_abroad";
    public final static String inmobi = "inmobi"; // inmobi广告联盟

    // Avoid instantiations
    private AdNetworks() { }
}
