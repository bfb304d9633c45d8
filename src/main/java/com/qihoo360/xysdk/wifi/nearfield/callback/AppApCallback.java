package com.qihoo360.xysdk.wifi.nearfield.callback;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;

import java.util.Collection;

/**
 * 定义了应用程序回调，此回调的内容为:<br>
 * - 热点模式 / AP Server 状态下的回调方法<br>
 * - 连接到热点/AP Client状态下的回调方法<br>
 * - 扫描热点 / Scanning_AP State下的回调方法
 */
public interface AppApCallback {
	/**
	 * 热点开启成功的回调方法。
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 * @param shareCircleInfo
	 *            对应的ShareCircleInfo信息
	 */
	public void onApStartOK(long sessionID, ShareCircleInfo shareCircleInfo);

	/**
	 * 热点开启失败。
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 */
	public void onApStartFailed(long sessionID);

	/**
	 * 关闭Ap Server的操作成功。
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 */
	public void onApStopOK(long sessionID);

	/**
	 * 关闭Ap Server的操作失败。
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 */
	public void onApStopFailed(long sessionID);

	/**
	 * 热点异常关闭
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 */
	public void onApStopAbnormal(long sessionID);

	/**
	 * 连接到AP Server热点的操作，执行成功。
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 */
	public void onConnectApSuccess(long sessionID);

	/**
	 * 连接热点的操作失败。
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 */
	public void onConnectApFailed(long sessionID);

	/**
	 * 断开与主热点的连接的成功操作
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 * @param reasonCode
	 *            原因code
	 */
	public void onDisConnectApSuccess(long sessionID, int reasonCode);

	/**
	 * 断开与主热点的 连接的 失败操作
	 * 
	 * @param sessionID
	 *            任务唯一的id
	 */
	public void onDisConnectApFailed(long sessionID);

	/**
	 * 成功进入“扫描热点分享圈”状态。
	 */
	public void onApSearchStateOK();

	/**
	 * “扫描热点分享圈“状态时，每一次扫描到新的WIFI列表后，回调此方法。
	 * 
	 * @param freshFoundAPCollection
	 *            扫描到的热点集合
	 */
	public void onApSearchNewScanResult(
			Collection<ApShareCircleInfo> freshFoundAPCollection);

	/**
	 * “扫描热点分享圈“状态时，未成功进入此状态
	 */
	public void onApSearchStateFailed();

	/**
	 * “扫描热点分享圈“状态时，退出操作成功。
	 */
	public void onApSearchStateExitOK();

	/**
	 * “扫描热点分享圈“状态时，退出不成功
	 */
	public void onApSearchStateExitFailed();

	/**
	 * “扫描热点分享圈“状态时，异常退出
	 */
	public void onApSearchStateExitAbnormal();
}
