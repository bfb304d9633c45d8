/*
 * Handles an ad source's asynchronous response on the scheduler. On success it reports each ad
 * with status 3, caches the ads whose shouldCache is true and returns the list. On failure it
 * reports a placeholder ad with status 4 and returns false. WrapperRequestTask.onAdResponse sets
 * the response and queues this runner, and WrapperResultNotify acts on the returned list or false.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.constants.AdData;
import com.norrinix.wrapper.AdResponse;

import java.util.List;

class AdResponseRunner extends TaskScheduler.Runner {

    private AdResponse response;
    final AdCacheManager apkInstaller;

    public void setResponse(AdResponse response) {
        this.response = response;
    }

    public AdResponseRunner(AdCacheManager installer) {
        super();
        apkInstaller = installer;
    }

    @Override
    public Object doSomething() {
        // With no response set the result is null, and WrapperResultNotify ignores a null result.
        if (response == null) {
            return null;
        }
        if (response.isSucceed()) {
            // 广告请求成功
            List<AdData> list = response.getAdInfos();
            if (list != null) {
                for (AdData info : list) {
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
            }
            // A successful response whose list is null still returns null, so no ads are
            // delivered.
            return list;
        } else {
            // 广告请求失败
            FighterLog.e("AdCacheManager", "ad response failed: " + response.toString());
            // A failure has no real ad, so a new AdData with a fresh uuid is filled from the
            // response's source fields to carry the report.
            AdData failedAd = new AdData();
            failedAd.generateUuid();
            failedAd.setAdsName(response.getAdsName());
            failedAd.setPosId(response.getPosId());
            failedAd.setAdsAppId(response.getAdsAppId());
            failedAd.setAdLocalPosId(response.getAdLocalPosId());
            apkInstaller.reportAdStatus(4,
                    failedAd,
                    response.getErrorMessage(),
                    response.getAdsName(),
                    response.getPosId(),
                    response.getAdsAppId());
            // The result is false rather than a string, so WrapperResultNotify treats it as one
            // source failing and may try the next source instead of failing the whole request.
            return false;
        }
    }
}
