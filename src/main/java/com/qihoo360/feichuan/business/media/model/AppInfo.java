package com.qihoo360.feichuan.business.media.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app; filePath is its apk.
 */
public class AppInfo extends FileBaseInfo {
    public String pkgName;
    public Drawable appIcon;
    public int versionCode;
    public String versionName;
}
