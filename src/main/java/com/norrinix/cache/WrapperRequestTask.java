/*
 * Scheduler task for one ad source request that also receives that source's asynchronous response.
 * It carries the routing state WrapperResultNotify needs: request id, position id, caller
 * callback, the cache-refill flag, the source group, the index of the source being tried, the
 * group size and the request policy. When a response arrives, onAdResponse builds a new task
 * holding an AdResponseRunner and a WrapperResultNotify. It copies all of that state across and
 * queues the new task, so asynchronous answers pass through the same notify as synchronous ones.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.AdResponse;
import com.norrinix.wrapper.AdResponseCallback;

public class WrapperRequestTask extends TaskScheduler.Task implements AdResponseCallback {

    private String requestId;

    private String adPositionId;

    private Object callback;

    /**
     * True for a cache refill request. WrapperResultNotify then saves the ads to disk instead of
     * delivering them, and sends the caller no failure.
     */
    private boolean cache;

    /**
     * Number of sources in senseGroup. Together with tryCount it decides whether another source is
     * left to try.
     */
    private int adSensesSize;

    /**
     * Index of the source being tried, starting at 0. WrapperResultNotify compares it with
     * adSensesSize - 1 and passes tryCount + 1 as the next index when a source fails.
     */
    private int tryCount = 0;

    private CachePolicy senseGroup;

    private AdRequestPolicy requestPolicy;

    final AdCacheManager apkInstaller;

    public WrapperRequestTask(AdCacheManager installer, int priority, TaskScheduler.Runner runner,
                              TaskScheduler.Notify notify,
                              String adPositionId,
                              Object callback, boolean cache) {
        super(priority, runner, notify);
        apkInstaller = installer;
        this.adPositionId = adPositionId;
        this.callback = callback;
        this.cache = cache;
    }

    /**
     * Builds from another task via super(task) and sets only the position, callback and cache
     * flag. Every other routing field must be copied with the setters, as onAdResponse does.
     */
    public WrapperRequestTask(AdCacheManager installer, TaskScheduler.Task task, String adPositionId,
                              Object callback, boolean cache) {
        super(task);
        apkInstaller = installer;
        this.adPositionId = adPositionId;
        this.callback = callback;
        this.cache = cache;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public Object getCallback() {
        return callback;
    }

    public int getAdSensesSize() {
        return adSensesSize;
    }

    public void setAdSensesSize(int adSensesSize) {
        this.adSensesSize = adSensesSize;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public int getTryCount() {
        return tryCount;
    }

    public CachePolicy getSenseGroup() {
        return senseGroup;
    }

    public void setSenseGroup(CachePolicy senseGroup) {
        this.senseGroup = senseGroup;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isCache() {
        return cache;
    }

    public void setRequestPolicy(AdRequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public AdRequestPolicy getRequestPolicy() {
        return requestPolicy;
    }

    @Override
    public void onAdResponse(AdResponse adResponse) {
        AdResponseRunner adResponseRunner = new AdResponseRunner(apkInstaller);
        adResponseRunner.setResponse(adResponse);
        WrapperResultNotify adRequestResultNotify = new WrapperResultNotify(apkInstaller);


        // The new task wraps a task made by createTask with priority 0 and the response runner,
        // then gets a copy of each routing field. A missing setTryCount would leave the index at
        // 0, so a failure would move on to source 1 no matter which source had answered.
        WrapperRequestTask adRequestTask = new WrapperRequestTask(apkInstaller, this.createTask(0,
                adResponseRunner, adRequestResultNotify),
                getAdPositionId(), getCallback(), isCache());
        adRequestTask.setRequestId(getRequestId());
        adRequestTask.setSenseGroup(getSenseGroup());
        adRequestTask.setTryCount(getTryCount());
        adRequestTask.setAdSensesSize(getAdSensesSize());
        adRequestTask.setRequestPolicy(getRequestPolicy());
        adRequestTask.setCallback(getCallback());

        FighterLog.d("AdCacheManager", "####AdRequestWrapperTask.onAdResponse."
                + " adPositionId:" + adPositionId + " adRequestCallback:"
                + callback + " notify:" + adRequestResultNotify + " task:" + adRequestTask
                + " adResponse.getPosId:" + adResponse.getPosId() + " adResponse:" + adResponse);
        // Queuing on the scheduler sends the response through AdResponseRunner and then
        // WrapperResultNotify.
        apkInstaller.taskScheduler.addTask(adRequestTask);
    }
}
