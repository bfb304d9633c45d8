/*
 * Logs the outcome of the cache initialization task. The result counts as true only when it is a
 * Boolean true. Anything else, including null, is logged as false, and nothing else is done with
 * it.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;

class InitCacheCallback implements TaskScheduler.Notify {

    final AdCacheManager apkInstaller;

    InitCacheCallback(AdCacheManager installer) {
        apkInstaller = installer;
    }

    @Override
    public void onResult(TaskScheduler.Task task, Object result, TaskScheduler.TaskPriority priority) {
        boolean init = false;
        if (result instanceof Boolean) {
            init = (boolean) result;
        }
        FighterLog.d("AdCacheManager", " init cache task on result method is called and init " +init);
    }

}
