/*
 * Holds one requested target mode for the task processor: the mode type, the session, the network
 * details, the auto-wifi flags, the callback for results and a progress status.
 */
package com.qihoo360.xysdk.wifi.services;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;

/**
 * @ClassName: TargetStatusInfo
 */
public class TargetStatusInfo {

	/**
	 * 任务类型：0 空闲，16 热点模式，32 连接热点，48 扫描热点分享圈
	 */
	public int statusTaskType;
	/**
	 * 处理来自于服务的结果回调对象
	 */
	public AppApCallback resultCallback;
	/**
	 * 任务唯一Session ID
	 */
	public long sessionID;
	/**
	 * 热点分享圈分享内容
	 */
	public ApShareCircleInfo shareCircleInfo;
	/**
	 * 在启动热点之前，是否需要自动关闭3G连接
	 */
	public boolean autoStop3G = false;
	/**
	 * 是否需要自动打开wifi
	 */
	public boolean autoOpenWifi = false;

	/**
	 * 任务状态
	 */
	public int taskStatus = 0;

	/**
	 * Resets the type to idle (0), the callback, the network info and the status. It leaves
	 * sessionID, autoStop3G and autoOpenWifi as they were.
	 */
	public void clear() {
		this.statusTaskType = 0;
		this.resultCallback = null;
		this.shareCircleInfo = null;
		taskStatus = 0;
	}

	@Override
	public String toString() {
		// Prints the callback under the label resultHandler and omits sessionID and both flags.
		return "TargetStatusInfo [statusTaskType=" + statusTaskType
				+ ", resultHandler=" + resultCallback + ", shareCircleInfo="
				+ shareCircleInfo + ", taskStatus=" + taskStatus + "]";
	}
}
