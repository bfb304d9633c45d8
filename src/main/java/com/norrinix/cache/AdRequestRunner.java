/*
 * Runs one ad request for a position on the scheduler. It first checks the config and reads the
 * position settings, then takes unexpired cached ads. It then asks ad sources until the wanted
 * count is covered, and it may start one extra request that only refills the cache. The cache
 * manager holds the shared state: the per-request records in requestCacheManager, the cache
 * entries and the outgoing source requests. This runner decides only the counts and the order. The
 * returned value follows the convention AdRequestNotify reads: a string is a failure, a list is
 * loaded ads, and null means nothing to deliver.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.constants.AdData;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.ArrayList;
import java.util.List;

class AdRequestRunner extends TaskScheduler.Runner {

    /**
     * Number of ads wanted. A value of 0 means doSomething takes the count from the position
     * config.
     */
    private int maxRequestNum;

    private String requestId;

    /**
     * Must be set before doSomething runs, because its type is read there without a null check. It
     * is also passed to every source request.
     */
    AdRequestPolicy requestPolicy;

    private String adPositionId;

    private Object callback;

    final AdCacheManager apkInstaller;

    public void setMaxRequestNum(int maxRequestNum) {
        this.maxRequestNum = maxRequestNum;
    }

    public void setRequestPolicy(AdRequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public AdRequestRunner(AdCacheManager installer, String requestId, String adPositionId,
                           Object callback) {
        super();
        apkInstaller = installer;
        this.requestId = requestId;
        this.adPositionId = adPositionId;
        this.callback = callback;
    }

    @Override
    public Object doSomething() {
        FighterLog.d("AdCacheManager", "####AdRequestRunner." + "doSomething. requestId:"
                + requestId + ", adPositionId:" + adPositionId + " adRequestCallback:" + callback);

        // The request fails only when the config has not been updated and the manager is not
        // initialized. Either one alone is enough to go on.
        if (!apkInstaller.getConfig().updated && !apkInstaller.isInitialized) {
            // 配置拉取失败
            String err = "update config failed. posId: " + adPositionId;
            FighterLog.e("AdCacheManager", err);
            return "update config failed";
        }

        apkInstaller.prepareAdPosition(apkInstaller.context, adPositionId);

        ReaperAdvPos reaperAdvPos = ReaperConfigManager.getReaperAdvPos(apkInstaller.context, adPositionId);
        if (reaperAdvPos == null) {
            // 没配置广告位
            String err = "No position are configured on the reaper platform, posId: " + adPositionId;
            FighterLog.e("AdCacheManager", err);
            return err;
        }

        // Caching is on only when the flag is exactly the string "1". When it is off, cached ads
        // are not read and no cache refill request is made.
        boolean cacheEnable = TextUtils.equals(reaperAdvPos.adv_cache_enable, "1");

        // A count given through setMaxRequestNum takes priority, and 0 falls back to getCmn from
        // the config. Policy type 2 then forces a single ad, so a set count of 3 with type 2 still
        // asks for 1.
        if (maxRequestNum == 0) {
            maxRequestNum = reaperAdvPos.getCmn();
        }
        if (requestPolicy.getType() == 2) {
            maxRequestNum = 1;
        }
        FighterLog.d("AdCacheManager", "requestId：" + requestId + ", maxRequestNum：" + maxRequestNum);

        // Records the wanted count under requestId before setAds and refreshRequest below use the
        // same id.
        apkInstaller.requestCacheManager.setRequestType(requestId, maxRequestNum);

        CachePolicy policy = CachePolicyFactory.createPolicy(
                apkInstaller.context, adPositionId
        );

        // Without a policy no source can be asked, so this message becomes the failure result.
        if (policy == null) {
            String msg = "AdRequestPolicyManager getAdRequestPolicy posId "
                    + adPositionId + " policy is null";
            return msg;
        }
        // The source count is read once here and passed to every requestSense call as the size of
        // the group.
        int adSenseSize = policy.size();

        // 只看缓存中有没有，不管缓存中的是否过期
        List<AdCacheInfo> caches = null;
        if (cacheEnable) {
            caches = apkInstaller.getCachedAds(adPositionId);
        }

        //有效缓存
        AdData cacheAd = null;
        List<AdData> availableAds = new ArrayList<>();

        if (caches != null && !caches.isEmpty()) {
            for (AdCacheInfo cache : caches) {
                FighterLog.d("AdCacheManager", "get ad cache info： " + cache.toString());

                // A cached payload is either a JSON string parsed into AdData or an AdData object.
                // If parsing gives null, the entry is skipped but not removed from the cache.
                Object obj = cache.getCache();
                if (obj instanceof String) {
                    String str = (String) obj;
                    cacheAd = AdData.fromJson(str);
                } else if (obj instanceof AdData) {
                    cacheAd = (AdData) obj;
                }
                if (cacheAd == null) {
                    continue;
                }

                // 判断缓存是否过期
                // 过期缓存，不加入有效缓存列表
                if (apkInstaller.isCacheExpired(cache)) {
                    // An expired entry is reported with status -1 and reason "timeout", then
                    // removed from the cache, so it is neither returned nor read again.
                    FighterLog.d("ForTest", "srcName: " + cacheAd.getExtra("adName") + " posId: " + cacheAd.getPosId()
                    + " localPosId: " + cacheAd.getExtra("adLocalPosId") + " uuid: " + cacheAd.getUuid().substring(30) + " get from cache is invalid in cache will not show unless no net and needHold");
                    apkInstaller.reportAdStatus(-1, cacheAd, "timeout",
                            cacheAd.getAdsName(),
                            cacheAd.getPosId(),
                            cacheAd.getAdsAppId());
                    apkInstaller.removeCacheInfo(cache);
                    cacheAd = null;
                    continue;
                }

                // 判断缓存的广告源是否支持缓存
                if (AdCacheManager.unsupportedCacheAds.contains(cacheAd.getAdsName())) {
                    // A cached ad from a source listed in unsupportedCacheAds is reported with
                    // status -1, removed and not returned, even when it has not expired.
                    apkInstaller.reportAdStatus(-1, cacheAd, cacheAd.getAdsName() + " not support cache",
                            cacheAd.getAdsName(),
                            cacheAd.getPosId(),
                            cacheAd.getAdsAppId());
                    apkInstaller.removeCacheInfo(cache);
                    cacheAd = null;
                    continue;
                }
                // 有效缓存
                availableAds.add(cacheAd);
                // 标记缓存已被使用
                apkInstaller.markCacheUsed(cache);
                FighterLog.d("ForTest", "srcName: " + cacheAd.getExtra("adName") + " posId: " + cacheAd.getPosId()
                        + " localPosId: " + cacheAd.getExtra("adLocalPosId") + " uuid: " + cacheAd.getUuid().substring(30) + " get from cache is valid in cache will return to user");
            }
        }

        // Cached ads are recorded for this request before any source is asked, and each one counts
        // toward maxRequestNum. For example, 2 valid cached ads with a wanted count of 3 leave 1
        // to request.
        apkInstaller.requestCacheManager.setAds(requestId, availableAds);

        int requestedNum = availableAds.size();
        FighterLog.d("AdCacheManager", "requestId：" + requestId + ", usedCacheSize：" + requestedNum);
        // Each pass asks the source at index 0 and adds its adn to requestedNum. With 3 wanted, 1
        // cached and adn 2, one call brings requestedNum to 3 and the loop ends. A null source
        // stops the loop early.
        while (requestedNum < maxRequestNum) {
            ReaperAdSense adSense = policy.getSense(0);
            if (adSense == null) {
                break;
            }
            if (adSense != null) {
                int adn = adSense.getAdn();
                requestedNum += adn;
                FighterLog.d("AdCacheManager", "requestId：" + requestId
                        + ", ads_name：" + adSense.ads_name
                        + ", ads_posid：" + adSense.ads_posid
                        + ", adn：" + adn + ", requestedNum：" + requestedNum);
                // The false argument marks a normal request rather than a cache refill. Index 0
                // and adSenseSize are the same kind of arguments WrapperResultNotify passes, with
                // the next index, when a source fails.
                apkInstaller.requestSense(requestPolicy, requestId, adPositionId, callback, false, policy, adSense, 0, adSenseSize, this);
                apkInstaller.requestCacheManager.refreshRequest(requestId);
            }
        }

        // The refill runs only when the loop did not go past the wanted count. With 3 wanted and 1
        // cached, adn 2 gives 3 and the refill runs. Adn 3 gives 4 and it does not.
        if (cacheEnable && (requestedNum <= maxRequestNum)) {
            // 找到第一个支持缓存的广告源，发起缓存请求
            ReaperAdSense adSense;
            // The first source in order that is not in unsupportedCacheAds gets a request with
            // cache=true. If every source is listed there, no refill is made.
            for (int i = 0; i < adSenseSize; i++) {
                adSense = policy.getSense(i);
                if (!AdCacheManager.unsupportedCacheAds.contains(adSense.ads_name)) {
                    FighterLog.d("AdCacheManager", adSense.ads_name + " support cache. index: " + i + " adSenseSize: " + adSenseSize);
                    // sense support cache
                    apkInstaller.requestSense(requestPolicy, requestId, adPositionId, callback, true, policy, adSense, 0, adSenseSize, this);
                    break;
                }
                FighterLog.d("AdCacheManager", adSense.ads_name + " not support cache. index: " + i + " adSenseSize: " + adSenseSize);
            }
        }

        // The cached ads, possibly an empty list, are returned only while requestCacheManager says
        // this request still needs a callback. Otherwise the result is null and no notification is
        // sent.
        if (apkInstaller.requestCacheManager.needsCallback(requestId)) {
            return availableAds;
        } else {
            return null;
        }
    }
}
