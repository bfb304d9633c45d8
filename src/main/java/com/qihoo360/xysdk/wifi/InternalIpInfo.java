package com.qihoo360.xysdk.wifi;

/**
 * This phone's address on the joined network and the address of the network's gateway.
 */
public class InternalIpInfo {
    public String ip;
    public String gatewayIp;
}
