package com.qihoo360.xysdk.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.util.List;

/**
 * The phone's Wi-Fi as a client: switching it, scanning, joining and leaving networks, and the
 * current connection.
 */
public class WifiAdmin {
    private static final String TAG = "WifiAdmin";
    private final Context mContext;
    private final WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Waits up to timeout milliseconds for Wi-Fi to be on.
     */
    public boolean isWifiEnabled(long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!mWifiManager.isWifiEnabled() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        return mWifiManager.isWifiEnabled();
    }

    public boolean searchWifiAp() {
        return mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }

    public List<WifiConfiguration> getConfiguration() {
        return mWifiManager.getConfiguredNetworks();
    }

    /**
     * WifiUtil's TYPE_ value for a scanned network: P2P for a Wi-Fi Direct group, else WPA, WEP
     * or none by its capabilities.
     */
    public int getWifiScrettype(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (result.SSID != null && result.SSID.startsWith("DIRECT-")) {
            return WifiUtil.TYPE_P2P;
        } else if (capabilities.contains("WPA")) {
            return WifiUtil.TYPE_WPA;
        } else if (capabilities.contains("WEP")) {
            return WifiUtil.TYPE_WEP;
        }
        return WifiUtil.TYPE_NO_PASSWD;
    }

    /**
     * Adds the network and joins it; the new network id, or -1 if it could not be added.
     */
    public int connectWifi(String ssid, String key, int type, String mode) {
        WifiConfiguration config = WifiUtil.createWifiInfo(ssid, key, type, mode, false);
        int netId = mWifiManager.addNetwork(config);
        if (netId >= 0) {
            mWifiManager.enableNetwork(netId, true);
        }
        Log.e(TAG, "connectWifi " + ssid + " netId=" + netId);
        return netId;
    }

    public boolean connectWifi(int netId) {
        return mWifiManager.enableNetwork(netId, true);
    }

    public boolean reconnectWifi() {
        return mWifiManager.reconnect();
    }

    /**
     * Leaves the current network; with forget, it is also kept from rejoining on its own.
     */
    public boolean disconnectWifi(boolean forget) {
        if (forget) {
            mWifiManager.disableNetwork(getCurrentNetId());
        }
        return mWifiManager.disconnect();
    }

    public boolean removeSSID(int netId) {
        return mWifiManager.removeNetwork(netId);
    }

    public boolean saveConfig() {
        return mWifiManager.saveConfiguration();
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    public int getIPAddress() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? 0 : info.getIpAddress();
    }

    public int getCurrentNetId() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? -1 : info.getNetworkId();
    }

    public boolean isWifiConnected() {
        return isWifiConnectedDetail(mContext) == NetworkInfo.DetailedState.CONNECTED;
    }

    /**
     * The detailed state of the Wi-Fi connection, or null when there is none.
     */
    public NetworkInfo.DetailedState isWifiConnectedDetail(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info == null ? null : info.getDetailedState();
    }
}
