package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;

/**
 * Reads the net disk's settings, kept in the "netdisk" preferences.
 */
public class SharedPreferenceUtils {

    public static int getSettingItemInt(Context context, String key) {
        return context.getSharedPreferences("netdisk", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
