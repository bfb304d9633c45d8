package com.qihoo360.xysdk.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.lang.reflect.Method;

/**
 * The phone's hotspot: its state and configuration through WifiManager's hotspot calls (reached
 * by reflection, since not every platform has them), and mobile data.
 */
public class WifiApAdmin {
    private static final String TAG = "WifiApAdmin";
    private final Context mContext;
    private final WifiManager mWifiManager;

    public WifiApAdmin(Context context) {
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = mWifiManager.getClass().getMethod(name, types);
        return method.invoke(mWifiManager, args);
    }

    /**
     * Switches the hotspot; false when the platform refuses or lacks the call. Wi-Fi is switched
     * off first when the hotspot is switched on.
     */
    public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        if (enabled) {
            mWifiManager.setWifiEnabled(false);
        }
        try {
            return (Boolean) call("setWifiApEnabled", new Class[]{WifiConfiguration.class, boolean.class},
                    configuration, enabled);
        } catch (Throwable e) {
            Log.e(TAG, "setWifiApEnabled: " + e);
            return false;
        }
    }

    /**
     * One of WifiUtil's WIFI_AP_STATE_ values, or WIFI_AP_STATE_FAILED when it can't be read.
     */
    public int getWifiApStatus() {
        try {
            return (Integer) call("getWifiApState", new Class[0]);
        } catch (Throwable e) {
            Log.e(TAG, "getWifiApState: " + e);
            return WifiUtil.WIFI_AP_STATE_FAILED;
        }
    }

    public WifiUtil.WifiApStatus getCurrentApStatus() {
        WifiUtil.WifiApStatus status = WifiUtil.StatusArray.get(getWifiApStatus());
        return status == null ? WifiUtil.WifiApStatus.UNKNOWN : status;
    }

    public boolean isWifiApEnabled() {
        return getCurrentApStatus() == WifiUtil.WifiApStatus.ENABLED;
    }

    public WifiConfiguration getApConfig() {
        try {
            return (WifiConfiguration) call("getWifiApConfiguration", new Class[0]);
        } catch (Throwable e) {
            Log.e(TAG, "getWifiApConfiguration: " + e);
            return null;
        }
    }

    public boolean setApConfig(WifiConfiguration configuration) {
        try {
            return (Boolean) call("setWifiApConfiguration", new Class[]{WifiConfiguration.class}, configuration);
        } catch (Throwable e) {
            Log.e(TAG, "setWifiApConfiguration: " + e);
            return false;
        }
    }

    /**
     * Switches a hotspot that reports itself on but has gone quiet off and on again with its own
     * configuration.
     */
    public void wakeUpWifiAp() {
        if (getCurrentApStatus() == WifiUtil.WifiApStatus.ENABLED) {
            WifiConfiguration configuration = getApConfig();
            setWifiApEnabled(configuration, false);
            setWifiApEnabled(configuration, true);
        }
    }

    public boolean getMobileDataStatus() {
        try {
            return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
        } catch (Throwable e) {
            Log.e(TAG, "isDataEnabled: " + e);
            return false;
        }
    }

    public boolean setMobileDataStatus(boolean enabled) {
        try {
            ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "setDataEnabled: " + e);
            return false;
        }
    }
}
