package com.qihoo360.feichuan.wifi.callback;

/**
 * Registered through IWifiAP.waitForWifiRestore by a screen that waits for the Wi-Fi restore.
 */
public interface WifiRestoreCallback {
}
