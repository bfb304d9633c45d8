package com.qihoo360.transfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 换机设置：闪传开关、保存到SD卡开关，保存在 SharedPreferences 中。
 */
public class TransferSettingCenter {
    private static final String PREFS_NAME = "transfer_setting";
    private static final String KEY_FLASH_SWITCH = "flash_switch";
    private static final String KEY_SAVE_SD_SWITCH = "save_sd_switch";

    private static TransferSettingCenter sInstance;

    private final SharedPreferences mPrefs;

    private TransferSettingCenter() {
        mPrefs = TransferApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized TransferSettingCenter getInstance() {
        if (sInstance == null) {
            sInstance = new TransferSettingCenter();
        }
        return sInstance;
    }

    public boolean getFlashSwitch() {
        return mPrefs.getBoolean(KEY_FLASH_SWITCH, false);
    }

    public void setFlashSwitch(boolean on) {
        mPrefs.edit().putBoolean(KEY_FLASH_SWITCH, on).apply();
    }

    public boolean isIsSaveSdSwitch() {
        return mPrefs.getBoolean(KEY_SAVE_SD_SWITCH, false);
    }

    public void setIsSaveSdSwitch(boolean on) {
        mPrefs.edit().putBoolean(KEY_SAVE_SD_SWITCH, on).apply();
    }
}
