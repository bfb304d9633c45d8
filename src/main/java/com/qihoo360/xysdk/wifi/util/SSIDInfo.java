package com.qihoo360.xysdk.wifi.util;

/**
 * SSIDInfo用于存储wifi信息，包括用户名、用户ID及头像信息<br/>
 * 编码规则：<br/>
 * 前缀 + uuid(2) + icon(2) + 用户名(取前14位)<br/>
 */
public class SSIDInfo {
	/**
	 * ssid前缀，同时标识用户名的编码方式
	 */
	public String prefix;
	/**
	 * 创启者的用户id
	 */
	public String uuid;
	/**
	 * 创启者的用户头像（索引）
	 */
	public String icon;
	/**
	 * 创启者的用户名
	 */
	public String userName;
}
