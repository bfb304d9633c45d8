package com.qihoo360.feichuan.feedback.common.http.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The hosts that the feedback reports go to, by key. The system property
 * "feichuan.host.analytics" replaces the analytics host (e.g. 127.0.0.1:8080 in runs and tests).
 */
public class BuildConfig {
    private static final String HOST_ANALYTICS = "analytics.example";

    public static Map<String, String> getHostOfficial() {
        Map<String, String> hosts = new HashMap<String, String>();
        hosts.put("analytics", System.getProperty("feichuan.host.analytics", HOST_ANALYTICS));
        return hosts;
    }

    public static Map<String, String> getHostReserve2() {
        return getHostOfficial();
    }
}
