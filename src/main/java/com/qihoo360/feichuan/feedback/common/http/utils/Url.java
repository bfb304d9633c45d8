/*
 * Builds base URLs from host names, which are looked up by key and host type in tables from
 * BuildConfig; the feedback URL adds a path to the analytics host.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import android.util.Log;

/**
 * 
 * URL配置
 * 
 */
public class Url {
	/**
	 * 获取ANALYTICS的host
	 */
	public static final String getHttpAnalyticsHost() {
		return getHttpHost("analytics", 0);
	}

	public static final String getHttpHost(String hostKey, int hostType) {
		StringBuilder sb = new StringBuilder();
		return sb.append("http://").append(getHost(hostKey, hostType)).toString();
	}

	public static final String getHttpsHost(String hostKey, int hostType) {
		StringBuilder sb = new StringBuilder();
		return sb.append("https://").append(getHost(hostKey, hostType)).toString();
	}

	public static final String getFeedbackUrl() {
		return getHttpAnalyticsHost() + "/fankui/";
	}

	public static final String getHost(String hostKey, int hostType) {
		if (0 == hostType) {
			return BuildConfig.getHostOfficial().get(hostKey);
		} else if (1 == hostType) {
			Log.e("Url", "getHost, hostKey: " + hostKey + " hostType: " + hostType);
			return BuildConfig.getHostReserve2().get(hostKey);
		} else if (2 == hostType) {
			Log.e("Url", "getHost, hostKey: " + hostKey + " hostType: " + hostType);
			return BuildConfig.getHostOfficial().get(hostKey);
		} else {
			Log.e("Url", "getHost, hostKey: " + hostKey + " hostType: " + hostType);
			return "";
		}
	}

}
