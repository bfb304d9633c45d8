/*
 * Holds socket settings: charset name, address and packet helper. Setters return the same object
 * for chaining, and the address and helper are stored as the results of their copy methods.
 */
package com.qihoo360.xysdk.vendor.socket.helper;

public class SocketConfigure {
    private String charsetName;// 消息格式
    private SocketClientAddress address;// ip和端口号等参数
    private SocketPacketHelper socketPacketHelper;// 消息读写管理器
    /**
     * Alias of this that each setter returns, so calls can be chained.
     */
    final SocketConfigure self = this;

    public SocketConfigure setCharsetName(String charsetName) {
        this.charsetName = charsetName;
        return self;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public SocketConfigure setAddress(SocketClientAddress address) {
        // Stores the copy rather than the caller's object. A null address throws
        // NullPointerException here.
        this.address = address.copy();
        return self;
    }

    public SocketClientAddress getAddress() {
        return address;
    }

    public SocketConfigure setSocketPacketHelper(SocketPacketHelper helper) {
        // Likewise stores the helper's copy, and throws NullPointerException on null.
        this.socketPacketHelper = helper.copy();
        return self;
    }

    public SocketPacketHelper getSocketPacketHelper() {
        return this.socketPacketHelper;
    }
}
