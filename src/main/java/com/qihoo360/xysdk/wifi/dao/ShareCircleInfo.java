package com.qihoo360.xysdk.wifi.dao;

/**
 * A share circle: the group that one phone opens and others join, named after its creator.
 */
public class ShareCircleInfo {
    public String shareCircleName;
    public String SSID;
    public String shareKey;
    public int secretType;
    public int maxClients;
}
