package com.qihoo360.feichuan.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.feichuan.FastTransferApplication;

/**
 * 飞传设置：是否用 WiFi 直连建组，保存在 SharedPreferences 中。
 */
public class SettingCenter {
    private static final String PREFS_NAME = "feichuan_setting";
    private static final String KEY_WIFI_DIRECT = "wifi_direct";

    private static SettingCenter sInstance;

    private final SharedPreferences mPrefs;

    private SettingCenter() {
        mPrefs = FastTransferApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SettingCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SettingCenter();
        }
        return sInstance;
    }

    public void setWifiDirect(boolean direct) {
        mPrefs.edit().putBoolean(KEY_WIFI_DIRECT, direct).apply();
    }

    public boolean getIsDirect() {
        return mPrefs.getBoolean(KEY_WIFI_DIRECT, false);
    }
}
