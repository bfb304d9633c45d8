package com.qihoo360.feichuan.wifi;

import android.content.Context;

/**
 * Hands every screen the one IWifiAP of the process.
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
            wifiAP = new WifiAPImpl(context);
        }
        return wifiAP;
    }
}
