package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.norrinix.constants.AdData;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.tracking.EventClickParam;
import com.norrinix.tracking.EventDisplayParam;
import com.norrinix.tracking.Tracker;

import java.util.Map;

/**
 * An ad source as the cache sees it. A source answers either at once (requestAdSync) or later
 * through the AdResponseListener (requestAdAsync, which by default hands over to requestAd).
 * Sources written against the older names (initialize, requestAd, ...) override those.
 */
public abstract class ISDKWrapper {

    public void init(Context context, Map<String, Object> config) {
        initialize(context, config);
    }

    public void initialize(Context context, Map<String, Object> config) {
    }

    public abstract String getSourceName();

    public String getVersion() {
        return null;
    }

    public String getAppKey() {
        return null;
    }

    /** A synchronous source answers from requestAdSync; the others through their listener. */
    public boolean isSyncAdRequest() {
        return false;
    }

    public AdResponse requestAdSync(AdRequest adRequest) {
        return null;
    }

    public void requestAdAsync(AdRequest adRequest, AdResponseListener responseListener) {
        requestAd(adRequest, responseListener);
    }

    public void requestAd(AdRequest adRequest, AdResponseListener listener) {
    }

    public AdResponse createResponse(AdRequest adRequest) {
        return null;
    }

    public ResultTree createView(int type, AdData adData) {
        return null;
    }

    /** Reports an ad's event (AdEvents) to the source. */
    public ResultTree onEvent(int eventType, AdData adData) {
        return reportEvent(eventType, adData);
    }

    public ResultTree reportEvent(int adEvent, AdData adInfo) {
        return null;
    }

    public void onAdEvent(AdData adData, AdCallback adCallback) {
    }

    public void onAdStatus(AdData adData, AdCallback adCallback) {
    }

    /** The link behind an ad's click; it comes back through adCallback.onFailed(url). */
    public void fetchScanUrl(AdData adData, AdCallback adCallback) {
    }

    /** The apk link of an app ad; it comes back through adCallback.onFailed(url). */
    public void fetchDownloadUrl(AdData adData, AdCallback adCallback) {
    }

    public void requestDownloadUrl(AdData adData, AdCallback adCallback) {
        fetchDownloadUrl(adData, adCallback);
    }

    public boolean isCacheSupported() {
        return false;
    }

    public boolean isPreloadSupported() {
        return false;
    }

    public boolean isBiddingSupported() {
        return false;
    }

    public boolean isBannerSupported() {
        return false;
    }

    public boolean isInterstitialSupported() {
        return false;
    }

    public boolean isNativeSupported() {
        return false;
    }

    protected void notifyLoaded(AdListener listener, View adView) {
        if (listener != null) {
            listener.onAdLoaded(adView);
        }
    }

    protected void notifyClickEvent(AdListener listener, AdInfo adInfo, AdRequestPolicy policy) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /** Tells the tracker that an ad of this source's placement adId was shown. */
    public void reportImpression(Context context, String adId, String sourceTag) {
        EventDisplayParam param = new EventDisplayParam();
        param.adsensePosId = adId;
        param.adSource = getSourceName();
        param.adNum = 1;
        param.result = "1";
        Tracker.getInstance().trackDisplay(context, param);
    }

    /** Tells the tracker that an ad of this source's placement adId was clicked. */
    public void reportClick(Context context, String adId, String sourceTag) {
        EventClickParam param = new EventClickParam();
        param.adsensePosId = adId;
        param.adSource = getSourceName();
        param.adNum = 1;
        Tracker.getInstance().trackClick(context, param);
    }
}
