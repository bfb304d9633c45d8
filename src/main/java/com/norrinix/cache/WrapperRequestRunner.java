/*
 * Runs one request to a single ad source for a position and turns the outcome into the result
 * convention that WrapperResultNotify reads. For a synchronous answer, the ads are tagged with
 * requestId, reported with status 3, cached when shouldCache is true and returned as a list. A
 * failed answer is reported with status 4 and returns false. For an asynchronous wrapper, a null
 * answer returns null, and the ads instead arrive through the task's onAdResponse.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.constants.AdData;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.AdResponse;
import com.norrinix.wrapper.ISDKWrapper;

import java.util.List;

class WrapperRequestRunner extends TaskScheduler.Runner {

    private String adPositionId;

    private String requestId;

    private ReaperAdSense adSense;

    private AdRequestPolicy requestPolicy;

    final AdCacheManager apkInstaller;

    public void setAdSense(ReaperAdSense adSense) {
        this.adSense = adSense;
    }

    public void setRequestPolicy(AdRequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public WrapperRequestRunner(AdCacheManager installer, String requestId, String adPositionId) {
        super();
        apkInstaller = installer;
        this.requestId = requestId;
        this.adPositionId = adPositionId;
    }

    @Override
    public Object doSomething() {
        ReaperAdvPos reaperAdvPos = ReaperConfigManager.getReaperAdvPos(apkInstaller.context, adPositionId);
        // This runner must belong to a WrapperRequestTask, or this cast throws. The task is passed
        // to requestWrapperAd and can receive responses as an AdResponseCallback.
        WrapperRequestTask wrapperRequestTask = (WrapperRequestTask) getTask();

        // With no source or no position config, nothing is requested. Null is returned, which
        // WrapperResultNotify ignores.
        if (adSense != null && reaperAdvPos != null) {
            AdResponse response = apkInstaller.requestWrapperAd(adSense, reaperAdvPos.adv_type, wrapperRequestTask, requestPolicy);
            if (response != null) {
                if (response.isSucceed()) {
                    List<AdData> list = response.getAdInfos();
                    for (AdData info : list) {
                        FighterLog.d("AdCacheManager", "wrapper runner adInfo: " + info.getUuid()
                                + ", hash: " + info.hashCode());
                        // Unlike AdResponseRunner, this path stamps requestId on each ad and on
                        // the failure placeholder.
                        info.setRequestId(requestId);
                        apkInstaller.reportAdStatus(3,
                                info,
                                null,
                                response.getAdsName(),
                                response.getPosId(),
                                response.getAdsAppId());
                        if (info.shouldCache()) {
                            apkInstaller.cacheAd(info);
                        }
                    }
                    return list;
                } else {
                    FighterLog.e("AdCacheManager", "ad response failed: " + response.toString());
                    AdData failedAd = new AdData();
                    failedAd.generateUuid();
                    failedAd.setAdsName(response.getAdsName());
                    failedAd.setPosId(response.getPosId());
                    failedAd.setAdsAppId(response.getAdsAppId());
                    failedAd.setAdLocalPosId(response.getAdLocalPosId());
                    failedAd.setRequestId(requestId);
                    apkInstaller.reportAdStatus(4,
                            failedAd,
                            response.getErrorMessage(),
                            response.getAdsName(),
                            response.getPosId(),
                            response.getAdsAppId());
                    return false;
                }
            } else {
                // A null response with no wrapper map, or no wrapper for this source name, returns
                // false, so it counts as this source failing.
                if (apkInstaller.sdkWrappers == null) {
                    return false;
                }
                ISDKWrapper sdkWrapper = apkInstaller.sdkWrappers.get(adSense.ads_name);
                if (sdkWrapper == null) {
                    return false;
                }
                // For a synchronous wrapper a null response is final, so the result is false. An
                // asynchronous wrapper falls through to null, and its answer comes later through
                // WrapperRequestTask.onAdResponse.
                if (sdkWrapper.isSyncAdRequest()) {
                    FighterLog.e("AdCacheManager", "ad response failed: requestWrapperAdInner null");
                    return false;
                }
            }
        }
        return null;
    }
}
