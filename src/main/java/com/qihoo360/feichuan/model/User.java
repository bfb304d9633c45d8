package com.qihoo360.feichuan.model;

/**
 * A phone taking part in a transfer, as stored in the user_info table. ipAddr and httpPort
 * are where it serves its files; lastUpdateTime is when it was last seen.
 */
public class User {
    public String userId;
    public String mac;
    public String imei;
    public String uuid;
    public String userName;
    public String userIcon;
    public String userIconPath;
    public String displayName;
    public String osType;
    public String osVersion;
    public String versionName;
    public String versionCode;
    public String gender;
    public String signature;
    public String type;
    public String channel;
    public long totalSendSize;
    public long totalRecvSize;
    public String name;
    public String headPic;
    public String ipAddr;
    public String httpPort;
    public long lastUpdateTime;
}
