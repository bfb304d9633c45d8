/*
 * Scheduler task for one ad request. It carries the position id, request id and caller callback.
 * When its runner is an AdRequestRunner with a policy set, it also carries the policy's listener.
 * AdRequestNotify reads these back through the getters to route the result.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskScheduler;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.policy.AdRequestPolicy;

class AdRequestTask extends TaskScheduler.Task {

    private String adPositionId;
    private String requestId;
    private Object callback;
    final AdCacheManager apkInstaller;
    private AdListener listener;

    public Object getCallback() {
        return callback;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public AdListener getListener() {
        return listener;
    }

    public AdRequestTask(AdCacheManager installer, int priority, TaskScheduler.Runner runner,
                         TaskScheduler.Notify notify,
                         String adPositionId,
                         String requestId,
                         Object callback) {
        super(priority, runner, notify);
        apkInstaller = installer;
        this.adPositionId = adPositionId;
        this.requestId = requestId;
        this.callback = callback;

        // The listener is taken once, at construction. The runner's policy must therefore be set
        // before this task is built, because a later setRequestPolicy call is not seen here.
        if (runner instanceof AdRequestRunner) {
            AdRequestRunner adRequestRunner = (AdRequestRunner) runner;
            AdRequestPolicy policy = adRequestRunner.requestPolicy;
            if (policy != null) {
                this.listener = policy.getListener();
            }
        }
    }
}
