/*
 * Gives the app one process-wide entry point for switching the device between hotspot,
 * hotspot-client, hotspot-search and idle modes. initAppNearfield must run before any mode setter
 * or getFoundShareCircleList, because those calls go through the WifiApController it obtains and
 * initialises. Each request is passed to that controller with this object as its callback. Every
 * result the controller reports back is relayed unchanged to the callback set by
 * setCallbackHandler, and is dropped while none is set.
 */
package com.qihoo360.xysdk.wifi.nearfield;

import android.content.Context;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;
import com.qihoo360.xysdk.wifi.services.WifiApController;

import java.util.Collection;

public class AppNearfield implements AppApCallback {
	private static final String TAG = "AppNearfield";
	private Context context;
	// 回调
	private AppApCallback appCallback;
	/**
	 * Guards only the lazy creation in getInstance; the callback field and the setters are not
	 * synchronized.
	 */
	private static final Object APP_CALLBACK_LOCK = new Object();
	// 单例模式
	private static AppNearfield appNearfieldInstance;
	// 服务操作类
	private WifiApController mWifiApController;

	// /////////////////////////////////Constructor & instance
	// 单例模式
	private AppNearfield() {

	}

	/**
	 * 单例模式:保证在一个进程中只存在一个AppNearfield对象实例；
	 * 
	 * @return 返回唯一实例对象
	 */
	public static AppNearfield getInstance() {
		// The null check and creation happen inside the lock, so two threads calling at once still
		// end up sharing a single instance.
		synchronized (APP_CALLBACK_LOCK) {
			if (appNearfieldInstance == null) {
				appNearfieldInstance = new AppNearfield();
			}
		}
		return appNearfieldInstance;
	}

	/**
	 * 初始化程序变量
	 * 
	 * @param context
	 *            上下文对象
	 */
	public void initAppNearfield(Context context) {
		// The context is kept and passed to the controller's init, which starts its task
		// processor; calling this again re-runs that init on the same singleton controller.
		this.context = context;
		// 服务操作类
		mWifiApController = WifiApController.getInstance();
		mWifiApController.init(this.context);
	}

	// ///////////////////////////////////////////////////////////
	/**
	 * 提供给用户的回调对象
	 * 
	 * @param appCallback
	 *            用户对任务结果的回调对象
	 */
	public void setCallbackHandler(AppApCallback appCallback) {
		// Replaces any earlier callback; passing null makes every relayed result below a no-op.
		this.appCallback = appCallback;
	}

	// ///////////////////////////////////////////////////////////
	/**
	 * 设置服务进程为热点模式。
	 * 
	 * @param sessionID
	 *            任务唯一ID。
	 * @param appApCallback
	 *            热点分享圈的相关信息
	 * @param autoStop3G
	 *            开始建立热点前，是否需要自动关闭3G数据连接
	 */
	public void setApServerState(long sessionID,
			ApShareCircleInfo appApCallback, boolean autoStop3G) {
		// Hands the controller this object rather than the user callback, so results come back
		// through the relay methods and always see the current appCallback.
		mWifiApController.setApServerState(sessionID, appApCallback, this,
				autoStop3G);
	}

	/**
	 * 设置服务为连接到对应的热点状态
	 * 
	 * @param sessionID
	 *            任务唯一ID
	 * @param shareCircleInfo
	 *            需要进行连接的热点分享圈对象
	 * @param autoOpenWifi
	 *            是否自动打开wifi
	 */
	public void setApClientState(long sessionID,
			ApShareCircleInfo shareCircleInfo, boolean autoOpenWifi) {
		mWifiApController.setApClientState(sessionID, shareCircleInfo, this,
				autoOpenWifi);
	}

	/**
	 * 设置wifi模块处于扫描热点分享圈的状态
	 * 
	 * @param autoOpenWifi
	 *            是否自动打开wifi
	 */
	public void setSearchApShareState(boolean autoOpenWifi) {
		// Delegates with the controller's default scan interval of 1000 ms.
		mWifiApController.setSearchApShareState(this, autoOpenWifi);
	}

	/**
	 * 设置wifi模块处于扫描热点分享圈的状态
	 * 
	 * @param autoOpenWifi
	 *            是否自动打开wifi
	 * @param searchTimeSpan
	 *            热点扫描的时间间隔
	 */
	public void setSearchApShareState(boolean autoOpenWifi, long searchTimeSpan) {
		// The interval is stored on the controller's shared manager, so it also applies to any
		// later scan started through the one-argument overload.
		mWifiApController.setSearchApShareState(this, autoOpenWifi,
				searchTimeSpan);
	}

	/**
	 * 设置服务为空闲状态
	 */
	public void setIdleState() {
		mWifiApController.setIdleState(this);
	}

	/**
	 * 返回现在在本地保存的所有扫描到的AP的集合。
	 * <p>
	 * 返回的是扫描到的AP的真实列表。请谨慎使用。不要进行add or remove 操作。
	 * </p>
	 * 
	 * @return 扫描到的AP集合
	 */
	public Collection<ApShareCircleInfo> getFoundShareCircleList() {
		// Returns the controller's live collection without copying it, so adding or removing items
		// changes the stored scan results.
		return mWifiApController.getFoundShareCircleList();
	}

	// /////////////////////////////////////////////////////////////////////
	// 以下回调均转发给用户设置的回调对象

	// ///////////////////Ap Server Callback
	/**
	 * 热点开启成功的回调方法。
	 * 
	 * @param sessionID
	 *            任务唯一ID
	 * @param shareCircleInfo
	 *            对应的热点分享圈信息
	 */
	@Override
	public void onApStartOK(long sessionID, ShareCircleInfo shareCircleInfo) {
		// Each relay reads appCallback at the moment the result arrives, so a callback swapped
		// mid-task receives the remaining results.
		if (this.appCallback != null) {
			appCallback.onApStartOK(sessionID, shareCircleInfo);
		}
	}

	/**
	 * 热点开启失败。
	 */
	@Override
	public void onApStartFailed(long sessionID) {
		if (this.appCallback != null) {
			appCallback.onApStartFailed(sessionID);
		}
	}

	/**
	 * 关闭Ap Server的操作成功。
	 */
	@Override
	public void onApStopOK(long sessionID) {
		if (this.appCallback != null) {
			appCallback.onApStopOK(sessionID);
		}
	}

	/**
	 * 关闭Ap Server的操作失败。
	 */
	@Override
	public void onApStopFailed(long sessionID) {
		if (this.appCallback != null) {
			appCallback.onApStopFailed(sessionID);
		}
	}

	/**
	 * 热点异常关闭
	 */
	@Override
	public void onApStopAbnormal(long sessionID) {
		if (this.appCallback != null) {
			appCallback.onApStopAbnormal(sessionID);
		}
	}

	/**
	 * 连接到AP Server热点的操作，执行成功。
	 */
	@Override
	public void onConnectApSuccess(long sessionID) {
		if (this.appCallback != null) {
			appCallback.onConnectApSuccess(sessionID);
		}
	}

	/**
	 * 连接热点的操作失败。
	 */
	@Override
	public void onConnectApFailed(long sessionID) {
		if (this.appCallback != null) {
			appCallback.onConnectApFailed(sessionID);
		}
	}

	/**
	 * 断开与主热点的连接的成功操作
	 */
	@Override
	public void onDisConnectApSuccess(long sessionID, int reasonCode) {
		if (this.appCallback != null) {
			appCallback.onDisConnectApSuccess(sessionID, reasonCode);
		}
	}

	/**
	 * 断开与主热点的 连接的 失败操作
	 */
	@Override
	public void onDisConnectApFailed(long sessionID) {
		if (this.appCallback != null) {
			appCallback.onDisConnectApFailed(sessionID);
		}
	}

	/**
	 * 成功进入“扫描热点分享圈”状态。
	 */
	@Override
	public void onApSearchStateOK() {
		if (this.appCallback != null) {
			appCallback.onApSearchStateOK();
		}
	}

	/**
	 * “扫描热点分享圈“状态时，每一次扫描到新的WIFI列表后，回调此方法。
	 */
	@Override
	public void onApSearchNewScanResult(
			Collection<ApShareCircleInfo> freshFoundAPCollection) {
		if (this.appCallback != null) {
			appCallback.onApSearchNewScanResult(freshFoundAPCollection);
		}
	}

	/**
	 * “扫描热点分享圈“状态时，未成功进入此状态
	 */
	@Override
	public void onApSearchStateFailed() {
		if (this.appCallback != null) {
			appCallback.onApSearchStateFailed();
		}
	}

	/**
	 * “扫描热点分享圈“状态时，退出操作成功。
	 */
	@Override
	public void onApSearchStateExitOK() {
		if (this.appCallback != null) {
			appCallback.onApSearchStateExitOK();
		}
	}

	/**
	 * “扫描热点分享圈“状态时，退出不成功
	 */
	@Override
	public void onApSearchStateExitFailed() {
		if (this.appCallback != null) {
			appCallback.onApSearchStateExitFailed();
		}
	}

	/**
	 * “扫描热点分享圈“状态时，异常退出
	 */
	@Override
	public void onApSearchStateExitAbnormal() {
		if (this.appCallback != null) {
			appCallback.onApSearchStateExitAbnormal();
		}
	}
}
