/*
 * Turns each mode request into a TargetStatusInfo and hands it to a single ApTaskProcessor, which
 * does the switching and reports through the request's callback. init must run first, since it
 * creates the processor and the WifiApManagerAdmin that every other method uses. The manager admin
 * also serves the saved-state restore, the admin getters, the scan interval and the found-network
 * list. Each setter builds a new target object, so a later request replaces the earlier one in the
 * processor instead of editing it.
 */
package com.qihoo360.xysdk.wifi.services;

import android.content.Context;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.WifiAdmin;
import com.qihoo360.xysdk.wifi.WifiApAdmin;
import com.qihoo360.xysdk.wifi.WifiApManagerAdmin;
import com.qihoo360.xysdk.wifi.callback.CommonOpResult;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;

import java.util.Collection;

/**
 * 手机wifi服务管理类，只存在以下几种状态，相互独立，相互排斥。<br>
 * (1)连接到热点的AP_Client模式；<br>
 * (2)Ap 热点模式Ap_Server；<br>
 * (3)扫描热点信息Scanning_State；<br>
 * (4)空闲状态。
 */
public final class WifiApController {

	private static final String TAG = "WifiApController";
	private Context mContext;
	// 单例模式
	private static WifiApController wifiApControllerInstance;
	/**
	 * Only the creation check in getInstance holds this lock; init and the setters run without it.
	 */
	private static final Object WIFI_AP_CONTROLLER_LOCK = new Object();

	/**
	 * 任务处理进程
	 */
	private ApTaskProcessor mTaskProcessor;
	/**
	 * 内部热点的管理者
	 */
	private WifiApManagerAdmin mWifiApManagerAdmin;

	// /////////////////////////////////Constructor & instance
	// 单例模式：保持和wifi热点管理器的唯一性
	private WifiApController() {
	}

	/**
	 * 单例模式:保证在一个进程中只存在一个WifiApController对象实例；
	 * 
	 * @return 返回唯一实例对象
	 */
	public static WifiApController getInstance() {
		synchronized (WIFI_AP_CONTROLLER_LOCK) {
			if (wifiApControllerInstance == null) {
				wifiApControllerInstance = new WifiApController();
			}
		}
		return wifiApControllerInstance;
	}

	/**
	 * 初始化程序变量
	 * 
	 * @param context
	 *            上下文对象
	 */
	public final void init(final Context context) {
		// 任务处理进程
		mTaskProcessor = ApTaskProcessor.getTaskProcessorInstance(context);
		// The processor is started here and again by the hotspot and idle setters.
		mTaskProcessor.startTaskProcessor();
		// 创建Wifi管理者
		mWifiApManagerAdmin = new WifiApManagerAdmin(context);
		this.mContext = context;
	}

	/**
	 * 退出
	 */
	public final void exit() {
		// Stops only the task processor; the manager admin and the saved wifi state are left
		// untouched.
		mTaskProcessor.stopTaskProcessor();
	}

	/**
	 * 恢复原wifi状态
	 */
	public final void restoreWifiState(CommonOpResult commonResult) {
		mWifiApManagerAdmin.restoreWifiState(commonResult);
	}

	/**
	 * 保存原wifi状态
	 */
	public final void saveWifiState() {
		mWifiApManagerAdmin.saveWifiState();
	}

	// ////////////////////////////////////////////////////////////////////////////////
	/**
	 * 设置热点功能：热点模式。
	 * 
	 * @param sessionID
	 *            任务唯一标识
	 * @param shareCircleInfo
	 *            创建的热点信息
	 * @param resultCallback
	 *            回调处理句柄
	 * @param autoStop3G
	 *            开始建立热点前，是否需要自动关闭3G连接
	 */
	public final void setApServerState(final long sessionID,
			final ApShareCircleInfo shareCircleInfo,
			final AppApCallback resultCallback, boolean autoStop3G) {
		TargetStatusInfo targetStatusInfo = new TargetStatusInfo();
		// Reads shareCircleInfo.SSID before anything else, so a null shareCircleInfo throws before
		// any target is recorded.
		Log.i(TAG, "Create SSID " + shareCircleInfo.SSID);
		// 热点模式
		targetStatusInfo.statusTaskType = 16;
		targetStatusInfo.sessionID = sessionID;
		targetStatusInfo.autoStop3G = autoStop3G;

		targetStatusInfo.resultCallback = resultCallback;
		targetStatusInfo.shareCircleInfo = shareCircleInfo;
		this.mTaskProcessor.setTargetWifiStatus(targetStatusInfo);
		// Besides recording the target, this also calls startTaskProcessor, as setIdleState does;
		// the client and search setters only record their targets.
		this.mTaskProcessor.startTaskProcessor();
	}

	/**
	 * 设置服务为AP Client的连接状态：连接到对应的热点。
	 * 
	 * @param sessionID
	 *            任务唯一标识
	 * @param apShareCircleInfo
	 *            连接的热点信息
	 * @param resultCallback
	 *            回调处理句柄
	 * @param autoOpenWifi
	 *            是否自动打开wifi
	 */
	public final void setApClientState(final long sessionID,
			final ApShareCircleInfo apShareCircleInfo,
			final AppApCallback resultCallback, boolean autoOpenWifi) {
		TargetStatusInfo targetStatusInfo = new TargetStatusInfo();
		// taskStatus is still its initial 0 at this point, so the log always shows 0.
		Log.e(TAG, "Connect to SSID: " + apShareCircleInfo.SSID + " "
				+ "targetStatusInfo.taskStatus> " + targetStatusInfo.taskStatus);

		// 连接热点模式
		targetStatusInfo.statusTaskType = 32;
		targetStatusInfo.sessionID = sessionID;
		targetStatusInfo.resultCallback = resultCallback;
		targetStatusInfo.shareCircleInfo = apShareCircleInfo;
		targetStatusInfo.autoOpenWifi = autoOpenWifi;

		this.mTaskProcessor.setTargetWifiStatus(targetStatusInfo);
	}

	/**
	 * 设置服务为扫描热点分享圈的状态。
	 * 
	 * @param resultCallback
	 *            处理结果的回调;
	 * @param autoOpenWifi
	 *            是否自动打开wifi
	 */
	public final void setSearchApShareState(
			final AppApCallback resultCallback,
			final boolean autoOpenWifi) {

		// Defaults the scan interval to 1000 ms.
		setSearchApShareState(resultCallback, autoOpenWifi, 1000L);
	}

	/**
	 * 设置服务为扫描热点分享圈的状态。
	 * 
	 * @param resultCallback
	 *            处理结果的回调;
	 * @param autoOpenWifi
	 *            是否自动打开wifi
	 * @param searchTimeSpan
	 *            热点扫描的时间间隔
	 */
	public final void setSearchApShareState(
			final AppApCallback resultCallback,
			final boolean autoOpenWifi, final long searchTimeSpan) {
		// Set before the target is recorded, so the processor sees the new interval when it acts
		// on the search request.
		setSearchTimeSpanValue(searchTimeSpan);
		TargetStatusInfo targetStatusInfo = new TargetStatusInfo();
		// 扫描热点分享圈模式
		targetStatusInfo.statusTaskType = 48;
		targetStatusInfo.autoOpenWifi = autoOpenWifi;

		targetStatusInfo.resultCallback = resultCallback;
		this.mTaskProcessor.setTargetWifiStatus(targetStatusInfo);
	}

	private void setSearchTimeSpanValue(long searchTimeSpan) {
		// Written to a field of the shared manager admin, so the value persists for later searches
		// until changed.
		mWifiApManagerAdmin.AP_SEARCH_TIME_SPAN = searchTimeSpan;

	}

	/**
	 * 设置服务为空闲的状态。
	 * 
	 * @param resultCallback
	 *            回调处理句柄
	 */
	public final void setIdleState(final AppApCallback resultCallback) {
		TargetStatusInfo targetStatusInfo = new TargetStatusInfo();
		// 空闲模式
		targetStatusInfo.statusTaskType = 0;
		targetStatusInfo.resultCallback = resultCallback;
		this.mTaskProcessor.setTargetWifiStatus(targetStatusInfo);
		this.mTaskProcessor.startTaskProcessor();
	}

	// ///////////////////////////////////////////////////////////

	/**
	 * 获取服务的详细的状态。
	 * 
	 * @return 任务处理进程的详细状态
	 */
	public final int getServiceStatus() {
		// Returns the processor's own detail status code unchanged.
		return this.mTaskProcessor.getTaskProcessorDetailStatus();
	}

	/**
	 * 获取现在Wifi热点的管理类。
	 * 
	 * @return 管理类
	 */
	public final WifiApAdmin getWifiApAdmin() {
		return mWifiApManagerAdmin.getWifiApAdmin();
	}

	/**
	 * 获取Wifi的管理类
	 * 
	 * @return 管理类
	 */
	public final WifiAdmin getWifiAdmin() {
		return mWifiApManagerAdmin.getWifiAdmin();
	}

	/**
	 * 返回现在在本地保存的所有扫描到的AP的集合。
	 * <p>
	 * 返回的是扫描到的AP的真实列表。请谨慎使用。不要进行add or remove 操作。
	 * </p>
	 * 
	 * @return 扫描到的AP集合
	 */
	public final Collection<ApShareCircleInfo> getFoundShareCircleList() {
		// Returns the manager admin's collection directly, the same one AppNearfield exposes.
		return mWifiApManagerAdmin.getShareCircleList();
	}

}
