package com.qihoo360.feichuan.wifi;

import android.content.Context;

import com.qihoo360.xysdk.wifi.direct.WifiDirectCenter;

/**
 * The IWifiAP of a phone that opens its groups as Wi-Fi Direct groups (SettingCenter's direct
 * switch): WifiAPImpl's work, whose tasks run over WifiDirectCenter, and stopping the group.
 */
public class DirectImpl extends WifiAPImpl {

    public DirectImpl(Context context) {
        super(context);
    }

    public void stopWifiDirect() {
        WifiDirectCenter.getInstance().removeGroup();
    }
}
