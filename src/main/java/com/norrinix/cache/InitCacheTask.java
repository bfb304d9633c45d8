/*
 * Scheduler runner that initializes the manager's cache with the manager's context. It returns the
 * boolean outcome, which a notify such as InitCacheCallback reads.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;

class InitCacheTask extends TaskScheduler.Runner {

    final AdCacheManager apkInstaller;

    InitCacheTask(AdCacheManager installer) {
        super();
        apkInstaller = installer;
    }

    @Override
    public Object doSomething() {
        boolean init = apkInstaller.initCache(apkInstaller.context);
        FighterLog.d("AdCacheManager", "InitCacheRunnable do something init " +init);
        return init;
    }
}
