/*
 * Receives the result of an ad request task and passes it to the cache manager. A list of ads is
 * reported as loaded, and a string is reported as a failure reason. The callback, position id and
 * listener come from the task only when it is an AdRequestTask. For any other task they stay null
 * and are passed on as null.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.constants.AdData;
import com.norrinix.loader.listener.AdListener;

import java.util.List;

class AdRequestNotify implements TaskScheduler.Notify {

    final AdCacheManager apkInstaller;

    AdRequestNotify(AdCacheManager installer) {
        apkInstaller = installer;
    }

    @Override
    public void onResult(TaskScheduler.Task task, Object result, TaskScheduler.TaskPriority priority) {
        Object adRequestCallback = null;
        String adPositionId = null;
        AdListener listener = null;

        if (task instanceof AdRequestTask) {
            AdRequestTask adRequestTask = (AdRequestTask) task;
            adRequestCallback = adRequestTask.getCallback();
            adPositionId = adRequestTask.getAdPositionId();
            listener = adRequestTask.getListener();
        }

        // AdRequestRunner returns null when the request needs no callback, so a null result ends
        // here with no notification.
        if (result == null) {
            return;
        }
        // A result of any other type, such as a Boolean, is dropped without a notification.
        if (result instanceof List) {
            List<AdData> ads = (List<AdData>) result;
            for (AdData info : ads) {
                FighterLog.d("AdCacheManager", "####AdRequestNotify" + ".onResult AdPosId:"
                        + info.getPosId() + " callBack:"
                        + adRequestCallback + " task:" + task);
            }
            apkInstaller.notifyAdsLoaded(adRequestCallback, adPositionId, ads);
        } else if (result instanceof String) {
            String reason = (String) result;
            apkInstaller.notifyFailure(adRequestCallback, adPositionId, reason, listener);
        }
    }
}
