/*
 * Keeps one RequestCacheEntry per request id in a map. Every public method is synchronized on the
 * manager, so entries can be created, updated, read and removed from different threads. A request
 * must be registered with addRequest before setRequestType or setAds have any effect. For an
 * unknown id those calls do nothing, getAds returns null, getRequestType returns 0 and
 * needsCallback returns false.
 */
package com.norrinix.cache;

import com.norrinix.common.utils.FighterLog;
import com.norrinix.constants.AdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求缓存管理器，按requestId维护同一个请求的缓存数据
 */
public class RequestCacheManager {

    private static final String TAG = "AdRequestCacheManager";

    private Map<String, RequestCacheEntry> entries;

    public RequestCacheManager() {
        entries = new HashMap<>();
    }

    public synchronized void addRequest(String requestId) {
        RequestCacheEntry entry = entries.get(requestId);
        // A duplicate id keeps the existing entry, so its type and ads stay untouched.
        if (entry == null) {
            entry = new RequestCacheEntry();
            entry.requestId = requestId;
            entries.put(requestId, entry);
        }
    }

    public synchronized void setRequestType(String requestId, int cacheType) {
        RequestCacheEntry entry = entries.get(requestId);
        if (entry != null) {
            entry.cacheType = cacheType;
        }
    }

    public synchronized void setAds(String requestId, List<AdData> ads) {
        RequestCacheEntry entry = entries.get(requestId);
        if (entry != null) {
            entry.setAds(ads);
        }
    }

    public synchronized List<AdData> getAds(String requestId) {
        RequestCacheEntry entry = entries.get(requestId);
        if (entry == null) {
            return null;
        }
        return entry.getAds();
    }

    public synchronized void removeRequest(String requestId) {
        // The entry leaves the map before its data is released, so a second call for the same id
        // finds nothing and does nothing.
        RequestCacheEntry entry = entries.remove(requestId);
        if (entry != null) {
            entry.release();
        }
    }

    public synchronized void refreshRequest(String requestId) {
        RequestCacheEntry entry = entries.get(requestId);
        if (entry != null) {
            entry.refresh();
        }
    }

    public synchronized void pauseRequest(String requestId) {
        RequestCacheEntry entry = entries.get(requestId);
        if (entry != null) {
            entry.pause();
        }
    }

    public synchronized int getRequestType(String requestId) {
        RequestCacheEntry entry = entries.get(requestId);
        if (entry != null) {
            return entry.getRequestType();
        }
        return 0;
    }

    public synchronized boolean needsCallback(String requestId) {
        RequestCacheEntry entry = entries.get(requestId);
        // Short-circuits, so an unknown id gives false without touching any entry.
        boolean needsCallBack = entry != null && entry.needCallback();
        FighterLog.debug(TAG, "requestId:" + requestId + ", needCallBack:" + needsCallBack);
        return needsCallBack;
    }
}
