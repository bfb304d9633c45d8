package com.qihoo360.xysdk.wifi.dao;

import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

/**
 * A share circle carried by a hotspot or a Wi-Fi Direct group: its SSID encodes the creator's
 * name, id and icon (WifiSSIDNameCodec), and secretType is one of WifiUtil's TYPE_ values.
 */
public class ApShareCircleInfo extends ShareCircleInfo {
    public String BSSID;
    public String wSSID;
    public String userIcon;
    public String androidId;
    public boolean is5GHzWifi;
    public boolean isEncodeWifi;
    public boolean isDirectWifi;

    public ApShareCircleInfo(String shareCircleName, int secretType) {
        this.shareCircleName = shareCircleName;
        this.secretType = secretType;
    }

    public static ApShareCircleInfo createApShareCircleInfo(String shareCircleName, int secretType, int maxClients) {
        ApShareCircleInfo info = new ApShareCircleInfo(shareCircleName, secretType);
        info.maxClients = maxClients;
        return info;
    }

    /**
     * Encodes the SSID from the creator's name, id and icon ("e2T" marks a Base64 name), as a
     * Wi-Fi Direct name for a direct group. A key not yet set is empty for an open network or
     * a direct group, else the one WifiSSIDNameCodec derives from the name.
     */
    public void genSSIDAndShareKey() {
        SSIDInfo info = new SSIDInfo();
        info.prefix = isEncodeWifi ? "e2T" : "i2T";
        info.uuid = androidId;
        info.icon = userIcon;
        info.userName = shareCircleName;
        WifiSSIDNameCodec codec = WifiSSIDNameCodec.getInstance();
        SSID = isDirectWifi ? codec.encodeDirectName(info) : codec.encodeWifiApName(info);
        if (shareKey == null) {
            shareKey = (secretType == WifiUtil.TYPE_NO_PASSWD || secretType == WifiUtil.TYPE_P2P)
                    ? "" : codec.generateSharedKey(shareCircleName);
        }
    }
}
