/*
 * Reads device and network facts from Android system services and settings: network type text,
 * Wi-Fi state, app version and package name, device model, MAC address and a device ID. The device
 * ID path tries the telephony ID first, then an ID stored in system settings. Failing those, it
 * generates one from the MAC address, Android ID, serial or a timestamp and writes it back, so
 * later calls read the same value. Most lookups catch failures and return unknown, an empty string
 * or false instead of throwing.
 */
package com.qihoo360.feichuan.feedback.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.feichuan.feedback.common.http.utils.HttpLOG;
import com.qihoo360.qikulog.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统工具类
 */

public class SystemUtils {
    private static final String TAG = "SystemUtils";

    /**
     * Returns "unknown" for a null context, a missing manager or no active network. Otherwise it
     * gives typeName(subtypeName)/extraInfo, or typeName/extraInfo when the subtype is empty. A
     * null extra info is joined as "null", as in "WIFI/null".
     */
    public static String getNetworkType(Context ctx) {
        if (ctx == null) {
            HttpLOG.w(TAG, "get network type failed(null context)");
            return "unknown";
        }

        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            HttpLOG.e(TAG, "get connectivity manager failed");
            return "unknown";
        }

        NetworkInfo nwi = null;
        nwi = conn.getActiveNetworkInfo();
        if (nwi == null) {
            return "unknown";
        }

        String typeName = nwi.getTypeName();
        String subTypeName = nwi.getSubtypeName();
        String extraInfo = nwi.getExtraInfo();

        return TextUtils.isEmpty(subTypeName) ? typeName + "/" + extraInfo : typeName + "("
                + subTypeName + ")" + "/" + extraInfo;
    }

    /**
     * True whenever there is active network info. getNetworkType never returns an empty string and
     * returns unknown only when there is none, so the connected state is not checked.
     */
    public static boolean getNetworkAvalible(Context ctx) {
        String network = getNetworkType(ctx);
        if (TextUtils.isEmpty(network)) {
            return false;
        }

        if (network.equals("unknown")) {
            return false;
        }
        return true;
    }
	
	public static boolean isWiFiConnected(Context ctx) {
		// A null context or a missing manager throws inside the try and yields false.
		try {
            ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		if (networkInfo == null) {
			    return false;
		    }
            return (networkInfo.getState() == NetworkInfo.State.CONNECTED);
        } catch (Exception e) {
			return false;
		}
    }
		
    /**
     * The telephony ID is preferred; an invalid or unreadable one falls back to the stored or
     * generated ID. Without a telephony manager the result is null.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and later keep the telephony ID from apps; the fallback below applies.
            }
            if (!valid(deviceId)) {
                // Covers null, empty and all-zero IDs, including the null left behind when the
                // SecurityException was caught.
                deviceId = getCustomAndSync(context);
            }
        } else {
            HttpLOG.e(TAG, "get telephony manager failed while getting deviceId");
        }

        return deviceId;
    }

    /**
     * Synchronized on the class so the read, generate and write steps run as one unit. A caller
     * after a successful write reads the stored ID instead of generating another. If the write
     * fails, nothing is stored and the next call generates again, possibly a different value.
     */
    private synchronized static String getCustomAndSync(Context context) {
        String customDeviceId = readFromSettings(context, null);
        if (!valid(customDeviceId)) {
            customDeviceId = generateDeviceId(context);
            if (valid(customDeviceId)) {
                writeToSettings(context, customDeviceId);
            }
        }
        return customDeviceId;
    }
	
	private static boolean putSettingsString(Context context, String deviceId) {
		ContentResolver resolver = context.getContentResolver();
		boolean result = Settings.System.putString(resolver, "persist.coolcloud.devid",deviceId);
		//同时写入拼写为persit的键
		Settings.System.putString(resolver, "persit.coolcloud.devid",deviceId);
		// Reports only the first key's write; the result of the second write is ignored.
		return result;
	}

    private static boolean writeToSettings(Context context, String customDeviceId) {
        boolean result = false;
        try {
            result = putSettingsString(context, customDeviceId);
            Log.d(TAG, "[deviceId:" + customDeviceId + "] write to settings(" + result + ")");
        } catch (Throwable t) {
            Log.d(TAG, "[deviceId:" + customDeviceId + "] write to settings failed(Throwable): "
                    + t.getMessage());
        }
        return result;
    }

    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            Log.w(TAG, "get android ID failed(Throwable): " + t.getMessage());
        }
        // Stays an empty string when the lookup throws, and valid rejects that.
        return androidId;
    }

    private static String generateDeviceId(Context context) {
        // Sources are tried in order until one passes valid: MAC address with colons removed,
        // Android ID, serial, then a timestamp. getDefault is a last guard prefixed with the
        // device model.
        String tmpDeviceId = getMACAddress(context);
        if (!valid(tmpDeviceId)) {
            tmpDeviceId = getAndroidId(context);
            if (!valid(tmpDeviceId)) {
                tmpDeviceId = getSerial();
                if (!valid(tmpDeviceId)) {
                    tmpDeviceId = nowMillis();
                }
            }
        }

        if (!valid(tmpDeviceId)) {
            tmpDeviceId = getDefault();
        }
        Log.w(TAG, "generate" + " custom deviceId: " + tmpDeviceId);
        return tmpDeviceId;
    }

    private static String getDefault() {
        // Brand Foo with model X-1 gives FooX-1 from getDeviceModel, which becomes FooX1 here,
        // followed by the timestamp digits.
        return replace(getDeviceModel(), "[^0-9a-zA-Z]", "") + nowMillis();
    }

    private static String nowMillis() {
        // Seventeen digits running from year to millisecond, so two calls differ only if their
        // milliseconds differ.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    private static String getSerial() {
        String sn = null;
        try {
            sn = Build.SERIAL;
        } catch (Throwable t) {
            Log.w("Device", "get serial failed(Throwable): " + t.getMessage());
        }
        return sn;
    }

    /**
     * Falls back to defaultDeviceId both when the stored value is empty and when reading throws,
     * because localDeviceId keeps the default until the read returns.
     */
    private static String readFromSettings(Context context, String defaultDeviceId) {
        String localDeviceId = defaultDeviceId;
        try {
            localDeviceId = getSettingsString(context);
            if (empty(localDeviceId)) {
                localDeviceId = defaultDeviceId;
            }
            Log.w(TAG, "[default:" + defaultDeviceId + "]" + " read from settings("
                    + localDeviceId + ")");
        } catch (Throwable t) {
            Log.w(TAG, "[defaultDeviceId:" + defaultDeviceId + "]"
                    + " read from settings failed(Throwable): " + t.getMessage());
        }
        return localDeviceId;
    }

    public static boolean valid(String text) {
        // Strings made only of zeros are rejected as well as null or empty ones, and so is the MAC
        // 02:00:00:00:00:00 (colons removed) that Android 6 and later give every app.
        return !empty(text) && !text.matches("[0]+") && !text.equals("020000000000");
    }
	
	private static String getSettingsString(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String deviceId = Settings.System.getString(resolver, "persist.coolcloud.devid");
		//主键为空时使用拼写为persit的键的值
		String oldKeyDeviceId = Settings.System.getString(resolver, "persit.coolcloud.devid");
		if (empty(deviceId)) {
			deviceId = oldKeyDeviceId;
		}
		return deviceId;
	}

    public static String getDeviceModel() {
        // Prefixes the brand unless the model already starts with it, then removes spaces. Brand
        // Foo with model X 1 gives FooX1, and model Foo X1 also gives FooX1.
        String model = Build.MODEL.startsWith(Build.BRAND) ? Build.MODEL : Build.BRAND + Build.MODEL;
        if (!empty(model)) {
            model = model.replaceAll(" ", "");
        }
        return model;
    }

    private static boolean empty(String text) {
        return text == null || text.length() <= 0;
    }

    /**
     * 获取apk版本
     */
    public static String getAPKVersion(Context context) {
        // Empty string for a null context or when the package is not found.
        if (context != null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * 获取apk包名
     */
    public static String getAPKName(Context context) {
        return (context != null) ? context.getPackageName() : "";
    }

    public static String getMACAddress(Context context) {
        WifiManager wifiManager;
        try {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // A null MAC stays null, because replace leaves null or empty text unchanged. A
                // missing manager or any throwable gives an empty string.
                return replace(wifiManager.getConnectionInfo().getMacAddress(), ":", "");
            }
        } catch (Throwable t) {
            HttpLOG.e(TAG, "get mac address failed(Throwable)", t);
        }
        return "";
    }

	private static String replace(String text, String regex, String replace) {
		return empty(text) ? text : text.replaceAll(regex, replace);
	}

	public static String getDeviceType() {
		return "android";
	}

}
