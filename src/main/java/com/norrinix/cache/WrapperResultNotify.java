/*
 * Last step of a single-source request. It reads the routing state from the WrapperRequestTask and
 * acts on the runner's result. A list is saved to disk for a cache refill, or delivered to the
 * caller otherwise. False means the source failed, so the next source in the group is asked unless
 * all have been tried or the policy's time budget is nearly spent. After the last source, a normal
 * request gets a held cached ad or a failure. A string is delivered as a failure. Null results,
 * other result types and positions with no config end with no notification.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.constants.AdData;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.ArrayList;
import java.util.List;

class WrapperResultNotify implements TaskScheduler.Notify {

    final AdCacheManager apkInstaller;

    WrapperResultNotify(AdCacheManager installer) {
        apkInstaller = installer;
    }

    @Override
    public void onResult(TaskScheduler.Task task, Object result, TaskScheduler.TaskPriority priority) {
        String requestId = null;
        boolean isCache = false;
        Object adRequestCallback = null;
        String adPositionId = null;
        CachePolicy policy = null;
        int tryCount = 0;
        int adSensesSize = 0;
        AdRequestPolicy requestPolicy = null;
        AdListener listener = null;

        WrapperRequestTask task1 = null;
        // A WrapperRequestTask that reaches here must have its request policy set, because its
        // listener is read without a null check. For any other task type, every local keeps its
        // default.
        if (task instanceof WrapperRequestTask) {
            task1 = (WrapperRequestTask) task;
            requestId = task1.getRequestId();
            isCache = task1.isCache();
            adRequestCallback = task1.getCallback();
            adPositionId = task1.getAdPositionId();
            policy = task1.getSenseGroup();
            tryCount = task1.getTryCount();
            adSensesSize = task1.getAdSensesSize();
            requestPolicy = task1.getRequestPolicy();
            listener = requestPolicy.getListener();
        }

        // The position config is read before the result is checked. A position without config
        // therefore drops every result, including a list of loaded ads.
        ReaperAdvPos reaperAdvPos = ReaperConfigManager.getReaperAdvPos(apkInstaller.context, adPositionId);
        if (reaperAdvPos == null) {
            return;
        }
        // Same rule as AdRequestRunner: only the string "1" turns caching on. Here it only decides
        // whether a held ad may be used as the last fallback.
        boolean cacheEnable = TextUtils.equals(reaperAdvPos.adv_cache_enable, "1");

        if (result == null) {
            return;
        }

        if (result instanceof List) {
            @SuppressWarnings("unchecked")
            List<AdData> ads = (List<AdData>) result;
            // A cache refill writes each ad to disk and does not notify the caller. A normal
            // request delivers the list under requestId.
            if (isCache) {
                // 如果是缓存请求，那么手动缓存广告素材
                for (AdData info : ads) {
                    FighterLog.d("ForTest", "srcName: " + info.getExtra("adName") + " posId: " + info.getPosId()
                            + " localPosId: " + info.getExtra("adLocalPosId") + " uuid: " + info.getUuid().substring(30) + " come from server used for cache into sdcard");
                    apkInstaller.saveAdToDisk(info);
                }
            } else {
                FighterLog.d("AdCacheManager", "####AdRequestWrapperNotify" +
                        ".onResult [result instanceof List] AdPosId:" +
                        adPositionId + " callBack:" + adRequestCallback + " this:" + this);
                apkInstaller.notifyAdsLoaded(adRequestCallback, requestId, ads);
            }
        } else if (result instanceof Boolean) {
            boolean r = (Boolean) result;
            // A false result is acted on only when the task carried a source group. Without one it
            // is ignored.
            if (!r && policy != null) {
                boolean isTimeOut = false;
                // With a positive budget, the time left is timeOut minus the time elapsed since
                // the first request. For example, timeOut 5000 and 4200 elapsed leave 800, and if
                // that is under timeoutThreshold no further source is tried.
                if (task1 != null && requestPolicy != null) {
                    long timeOut = requestPolicy.getTimeOut();
                    if (timeOut > 0) {
                        long hasSpendTime = System.currentTimeMillis() - requestPolicy.getFirstRequestTime();
                        if (timeOut - Math.abs(hasSpendTime) < AdCacheManager.timeoutThreshold) {
                            isTimeOut = true;
                        }
                    }
                }

                // With 3 sources, failures at index 0 and 1 move on to 1 and 2. A failure at index
                // 2 is not below 2, so the fallback below runs. This path passes null as the
                // runner argument, whereas AdRequestRunner passes itself.
                if (tryCount < (adSensesSize - 1) && !isTimeOut) {
                    //尝试下一个广告源
                    int nextIndex = tryCount + 1;
                    apkInstaller.requestSense(requestPolicy, requestId, adPositionId, adRequestCallback, isCache,
                            policy, policy.getSense(nextIndex), nextIndex, adSensesSize, null);
                    FighterLog.d("AdCacheManager", "requestId = " + requestId + ", tryCount = " + nextIndex + ", adSensesSize - 1 = " + (adSensesSize - 1) + ", isCache = " + isCache);
                } else {
                    /**
                     * 如果是缓存请求，则不需要回调
                     * 不是缓存请求，则需要回调
                     */
                    if (!isCache) {

                        // A held ad is looked up only when caching is on for the position and the
                        // manager is initialized. The failure message shows which of the two cases
                        // happened.
                        boolean needRetryOnNoNet = cacheEnable && apkInstaller.isInitialized;
                        AdData holdAdData = null;
                        if (needRetryOnNoNet) {
                            holdAdData = apkInstaller.findHoldAd(adPositionId);
                        }
                        if (holdAdData != null) {
                            // 将缓存中的保留广告返回给 client
                            FighterLog.d("AdCacheManager", "####AdRequestWrapperNotify" +
                                    ".onResult [ ] AdPosId:" +
                                    adPositionId + " callBack:" + adRequestCallback + " this:" + this);
                            // The held ad is wrapped in a one-element list, so it reaches the
                            // caller through the same notifyAdsLoaded call as freshly loaded ads.
                            List<AdData> ads = new ArrayList<>();
                            ads.add(holdAdData);

                            apkInstaller.notifyAdsLoaded(adRequestCallback, requestId, ads);
                        } else {
                            String msg;
                            if (!needRetryOnNoNet) {
                                msg = "try all ads not get ad.";
                            } else {
                                msg = "try all ads not get ad and no hold ad.";
                            }
                            apkInstaller.notifyFailure(adRequestCallback, requestId, msg, listener);
                        }
                    }
                }
            }
        } else if (result instanceof String) {
            // A string is taken as a failure reason and sent at once, without trying the other
            // sources.
            String reason = (String) result;
            apkInstaller.notifyFailure(adRequestCallback, requestId, reason, listener);
        }
    }
}
