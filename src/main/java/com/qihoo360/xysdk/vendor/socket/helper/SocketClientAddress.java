package com.qihoo360.xysdk.vendor.socket.helper;

import java.net.InetSocketAddress;

/**
 * The far end of a socket: its ip, port and the connection timeout in milliseconds.
 */
public class SocketClientAddress {
    private String remoteIP;
    private int remotePort;
    private int connectionTimeout;

    public SocketClientAddress(String remoteIP, int remotePort, int connectionTimeout) {
        this.remoteIP = remoteIP;
        this.remotePort = remotePort;
        this.connectionTimeout = connectionTimeout;
    }

    public SocketClientAddress copy() {
        return new SocketClientAddress(remoteIP, remotePort, connectionTimeout);
    }

    public InetSocketAddress getInetSocketAddress() {
        return new InetSocketAddress(remoteIP, remotePort);
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}
