/*
 * Declares the callbacks a messaging layer reports to the app: server start, message delivery,
 * incoming text or bytes, and processor stop. It also defines the codes for why a server stopped.
 */
package com.qihoo360.xysdk.wifi.nearfield.callback;

/**
 * 通信回调接口。
 */
public interface AppNioCallback {
	// 服务端停止的原因
	public final static int EXIT_BY_LOCAL = 0x00000010;
	/**
	 * The three exit-reason codes are consecutive distinct values; no method declared here takes
	 * one as a parameter.
	 */
	public final static int EXIT_BY_REMOTE = 0x00000011;
	public final static int EXIT_BY_EXCEPTION = 0x00000012;

	/**
	 * 服务启动成功给于相应的回调。
	 */
	public void onServerStartOK();

	/**
	 * 服务启动失败给于相应的回调。
	 */
	public void onServerStartFailed();

	/**
	 * Message发送成功回调。
	 */
	public void onMessageSendOK(long msgID);

	/**
	 * 接收到文本消息的回调。
	 */
	public void onReceiveTextMessage(String message);

	/**
	 * 接收到字节数组的回调。
	 */
	public void onReceiveByteMessage(byte[] message);

	/**
	 * processor被成功停止时的回调。
	 */
	public void onNioProcessorStopOK();

	/**
	 * processor被失败停止时的回调。
	 */
	public void onNioProcessorStopFailed();
}
