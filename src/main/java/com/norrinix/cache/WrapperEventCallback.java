/*
 * Notify for a wrapper event task. It logs a message only when the result is null or not equal to
 * the ad it was built with. An equal result leads to no action.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.constants.AdData;

class WrapperEventCallback implements TaskScheduler.Notify {

    final AdCacheManager apkInstaller;
    final AdData adData;

    WrapperEventCallback(AdCacheManager installer, AdData adData) {
        apkInstaller = installer;
        this.adData = adData;
    }

    @Override
    public void onResult(TaskScheduler.Task task, Object result, TaskScheduler.TaskPriority priority) {
        if (result != null && result.equals(adData)) {
        } else {
            FighterLog.d("AdCacheManager", "this ISDKWrapper does not exec onEvent method");
        }
    }
}
