package com.qihoo360.feichuan.wifi.callback;

/**
 * The outcome of IWifiAP.restoreWifiState.
 */
public interface WifiAPRestoreCallback {
    void onRestoreSuccessed();

    void onRestoreFailed();

    void onRestoreTimeout();
}
