/*
 * Events a socket client reports: connecting, disconnecting and each server message.
 */
package com.qihoo360.xysdk.socket.callback;

public interface SocketClientCallback {
	public void onConnectedServer();
	public void onDisConnectedServer();
	public void onRecvServerMessage(String message);
}
