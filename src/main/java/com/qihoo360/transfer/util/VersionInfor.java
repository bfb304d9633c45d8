package com.qihoo360.transfer.util;

/**
 * 应用版本信息。
 */
public class VersionInfor {
	public String versionName;
	public int versionCode;
}
