/*
 * Events a socket server reports: a client connecting or disconnecting, given as a string, and
 * each client message.
 */
package com.qihoo360.xysdk.socket.callback;

public interface SocketServerCallback {
    public void onClientConnected(String remotedeviceid);
    public void onClientDisConnected(String remotedeviceid);
	public void onRecvClientMessage(String message);
}
