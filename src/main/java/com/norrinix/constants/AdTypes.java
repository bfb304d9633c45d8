package com.norrinix.constants;

/**
 * Common ad types
 */
public class AdTypes {
    /**
     * Plain string keys, one per ad type; a constant's name and its string value need not match.
     */
    public final static String originalAd = "original_adv";

    public final static String bannerAd = "banner_adv"; // banner广告
    public final static String insertAd = "insert_adv"; // 插屏广告
    public final static String rewardedVideoAd = "rewarde_video_adv"; // 激励视频
    public final static String openAppAd = "openapp_adv"; // 开屏广告

    // Avoid instantiations
    private AdTypes() { }
}
