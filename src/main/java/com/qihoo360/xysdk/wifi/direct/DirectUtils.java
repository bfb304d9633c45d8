package com.qihoo360.xysdk.wifi.direct;

import android.os.Build;

import com.qihoo360.feichuan.engine.SettingCenter;

/**
 * Whether groups are opened as Wi-Fi Direct groups: from Android 7 on, the screens switch the
 * Wi-Fi Direct setting on, since a hotspot can't be confirmed there.
 */
public class DirectUtils {

    public static boolean isVersion7() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOpenDirect() {
        return SettingCenter.getInstance().getIsDirect();
    }
}
