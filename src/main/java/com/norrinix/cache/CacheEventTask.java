/*
 * Runs one tracking event for an ad as a TaskExecutor task. It looks up the SDK wrapper registered
 * in the owning AdCacheManager under the ad's SDK name and passes it the event. Any non-null
 * result goes back through the manager's dispatchOnResult, and for event types 0 and 1 the ad data
 * is released afterwards.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.norrinix.common.TaskExecutor;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.constants.AdData;
import com.norrinix.wrapper.ISDKWrapper;
import com.norrinix.wrapper.ResultTree;

/**
 * 缓存的追踪事件上报任务
 */
class CacheEventTask extends TaskExecutor.Task {
    private int eventType;
    private AdData adData;
    final AdCacheManager owner;
    /**
     * Leaves eventType at its default 0 and adData null, so setAdData must be called before
     * runTask, which reads adData at once.
     */
    public CacheEventTask(AdCacheManager owner){
        super();
        this.owner = owner;
    }
    public CacheEventTask(AdCacheManager owner, int eventType, AdData adData) {
        super();
        this.owner = owner;
        this.eventType = eventType;
        this.adData = adData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    @Override
    public Object runTask() {
        String wrapperId = adData.getSdkName(); // Get wrapper id from ad data
        // An ad without an SDK name has no wrapper to route to, so the task ends with null and the
        // ad data is not released.
        if(TextUtils.isEmpty(wrapperId)){
            return null;
        }
        ISDKWrapper wrapper = owner.sdkWrappers.get(wrapperId);
        if (wrapper != null) {
            try {
                ResultTree result = wrapper.onEvent(eventType, adData);
                if (result != null) {
                    owner.dispatchOnResult(eventType, adData, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FighterLog.error("AdCacheManager", "exception when onEvent : " + e);
            }
            // 事件0和事件1处理完后释放广告数据
            if (eventType == 0) {
                adData.release();
            }
            if (eventType == 1) {
                adData.prepareRelease();
                adData.release();
            }
        } else {
            FighterLog.error("Reaper sdk can not support " + wrapperId);
            return null;
        }
        // The same adData is returned only when a wrapper was found, possibly already released by
        // the steps above.
        return adData;
    }
}
