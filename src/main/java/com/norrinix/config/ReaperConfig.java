package com.norrinix.config;

/**
 * The loader's settings. The hosts are the ad platform's; in runs without that platform the
 * JVM's http.proxyHost/http.proxyPort settings send their traffic to a stand-in.
 */
public class ReaperConfig {
    /** Connect time-out of the ad requests, in ms. */
    public static final long NET_CONNECT_TIMEOUT = 10000;

    /** The in-app web view may show over the lock screen. */
    public static boolean SHOW_WEBVIEW_WHEN_LOCKED = false;

    /** Apk downloads of app ads are switched off. */
    public static boolean VALUE_APK_DOWN_OWW = false;

    /** Where the positions' configuration is fetched from. */
    public static final String CONFIG_URL = "http://config.adhost.example/api/reaper/config";

    /** The configuration has been fetched in this process. */
    public boolean updated;
}
