package com.norrinix.wrapper;

import com.norrinix.constants.AdData;
import com.norrinix.loader.policy.AdRequestPolicy;

/**
 * One request to one ad source: the source's placement, the position's ad type and the caller's
 * policy.
 */
public class AdRequest {
    private final String requestId;
    private final String posId;
    private final String adsName;
    private final String appId;
    private final String adSpaceId;
    private final String adType;
    private final int width;
    private final int height;
    private final AdRequestPolicy policy;

    public AdRequest(String requestId, String posId, String adsName, String appId, String adSpaceId,
                     String adType, int width, int height, AdRequestPolicy policy) {
        this.requestId = requestId;
        this.posId = posId;
        this.adsName = adsName;
        this.appId = appId;
        this.adSpaceId = adSpaceId;
        this.adType = adType;
        this.width = width;
        this.height = height;
        this.policy = policy;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAppId() {
        return appId;
    }

    /** The source's placement id. */
    public String getAdSpaceId() {
        return adSpaceId;
    }

    public String getAdId() {
        return adSpaceId;
    }

    public String getAdType() {
        return adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Names the source and placement that delivered an ad. */
    public String getSourceTag() {
        return adsName + ":" + adSpaceId;
    }

    public AdRequestPolicy getAdRequestPolicy() {
        return policy;
    }

    public AdRequestPolicy getPolicy() {
        return policy;
    }

    /** A new ad of this request, from the named source. */
    public AdData newAdData(String sourceName) {
        AdData adData = new AdData();
        adData.generateUuid();
        adData.setRequestId(requestId);
        adData.setPosId(posId);
        adData.setAdsName(adsName);
        adData.setAdsAppId(appId);
        adData.setSourceName(sourceName);
        adData.setSourceTag(getSourceTag());
        return adData;
    }

    public AdResponse.Builder newResponseBuilder(String sourceName) {
        return new AdResponse.Builder().adSource(sourceName).requestId(requestId).adSpaceId(adSpaceId)
                .adType(adType).posId(posId).adsName(adsName).adsAppId(appId);
    }

    public AdResponse.Builder responseBuilder(String sourceName) {
        return newResponseBuilder(sourceName);
    }
}
