/*
 * Plain data holder for one downloadable app entry. Every String defaults to empty, numbers to
 * zero and flags to false, so fields left unset are never null.
 */
package com.qihoo360.feichuan.update;

import android.graphics.drawable.Drawable;

public class SoftItem {
    /**
     * Version numbers are kept as decimal strings, e.g. "120".
     */
    public String versionCode = "";//版本号
    public String updateVersionCode = "";

    public boolean isChecked = false;
    public boolean canCheck = false;
    public boolean isFlashApp = false;
    public boolean canUpdate = false;

    public Drawable iconDrawble = null;

    public String tag = "";
    public String title = "";//应用名字
    public String size = "";
    public String speed = "";//速度
    public String percent = "";
    public String flashTitle = "";
    public String flashIconUrl = "";
    public String pkgname = "";//包名

    public String appdownurl = ""; //下载地址
    public String updateUrl = "";

    public String updateIcon = "";

    public String buttonStr = "";

    public long downloadSize = 0;
    /**
     * Byte count; the update screen copies the size it received in bytes here.
     */
    public long fileSize = 0;

    public int downloadState = 0;
    public String filePath = "";//存在这个地方

    public int buttonStyle = 0;
    public String appstore_sId = "";
    public String appMd5 = "";//下载完毕后的文件 MD5

    public String versionName = "";

    public int appType = 0;

    public String businessCP = "";
}
