package com.qihoo360.feichuan.wifi;

import android.content.Context;

import com.qihoo360.feichuan.engine.SettingCenter;

/**
 * Hands every screen the one IWifiAP of the process: DirectImpl when groups are Wi-Fi Direct groups.
 */
public class WifiAPHelper {
    private static WifiAPHelper instance;
    private IWifiAP wifiAP;

    public static synchronized WifiAPHelper getInstance() {
        if (instance == null) {
            instance = new WifiAPHelper();
        }
        return instance;
    }

    public synchronized IWifiAP getIWifiAPInstance(Context context) {
        if (wifiAP == null) {
            wifiAP = SettingCenter.getInstance().getIsDirect() ? new DirectImpl(context) : new WifiAPImpl(context);
        }
        return wifiAP;
    }
}
