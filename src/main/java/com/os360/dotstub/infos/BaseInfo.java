package com.os360.dotstub.infos;

import java.util.Map;

/**
 * One group of device facts: buildInfos fills data, getData hands it on.
 */
public abstract class BaseInfo {
    protected Map<String, Object> data;

    public abstract void buildInfos();

    protected String getAndroidOsSystemProperties(String key) {
        return com.os360.dotstub.Utils.getAndroidOsSystemProperties(key);
    }

    public Map<String, Object> getData() {
        return data;
    }
}
