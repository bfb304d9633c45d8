package com.os360.dotstub.querry;

/**
 * Answer of an app-details query; null when it failed.
 */
public interface AppDetailsQerryListener {
    void responseDetails(AppDetailQerryHelper.DetailInfo detailInfo);
}
