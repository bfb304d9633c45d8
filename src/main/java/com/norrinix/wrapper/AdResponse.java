package com.norrinix.wrapper;

import com.norrinix.constants.AdData;
import com.norrinix.loader.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A source's answer to an AdRequest: its ads, or why there are none.
 */
public class AdResponse {
    private String adSource;
    private String requestId;
    private String adSpaceId;
    private String adType;
    private String posId;
    private String adsName;
    private String adsAppId;
    private boolean succeed;
    private String errMsg;
    private final List<AdData> adInfos = new ArrayList<>();

    public boolean isSucceed() {
        return succeed;
    }

    /** The ads, as AdData or as the AdInfo they show. */
    @SuppressWarnings("unchecked")
    public <T extends AdInfo> List<T> getAdInfos() {
        return (List<T>) adInfos;
    }

    public String getPosId() {
        return posId;
    }

    public String getAdsName() {
        return adsName != null ? adsName : adSource;
    }

    public String getAdsAppId() {
        return adsAppId;
    }

    public String getAdLocalPosId() {
        return adSpaceId;
    }

    public String getErrorMessage() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "AdResponse{source=" + adSource + ", requestId=" + requestId + ", posId=" + posId
                + ", adSpaceId=" + adSpaceId + ", adType=" + adType + ", succeed=" + succeed
                + ", ads=" + adInfos.size() + ", errMsg=" + errMsg + "}";
    }

    public static class Builder {
        private final AdResponse response = new AdResponse();

        public Builder adSource(String adSource) {
            response.adSource = adSource;
            return this;
        }

        public Builder requestId(String requestId) {
            response.requestId = requestId;
            return this;
        }

        public Builder adSpaceId(String adSpaceId) {
            response.adSpaceId = adSpaceId;
            return this;
        }

        public Builder adType(String adType) {
            response.adType = adType;
            return this;
        }

        Builder posId(String posId) {
            response.posId = posId;
            return this;
        }

        Builder adsName(String adsName) {
            response.adsName = adsName;
            return this;
        }

        Builder adsAppId(String adsAppId) {
            response.adsAppId = adsAppId;
            return this;
        }

        public Builder succeed(boolean succeed) {
            response.succeed = succeed;
            return this;
        }

        public Builder success(boolean succeed) {
            return succeed(succeed);
        }

        public Builder errMsg(String errMsg) {
            response.errMsg = errMsg;
            return this;
        }

        public Builder data(String errMsg) {
            return errMsg(errMsg);
        }

        public Builder addAdInfo(AdData adData) {
            response.adInfos.add(adData);
            return this;
        }

        public Builder adData(AdData adData) {
            return addAdInfo(adData);
        }

        public boolean isAdInfoEmpty() {
            return response.adInfos.isEmpty();
        }

        public AdResponse create() {
            return response;
        }

        public AdResponse build() {
            return response;
        }
    }
}
