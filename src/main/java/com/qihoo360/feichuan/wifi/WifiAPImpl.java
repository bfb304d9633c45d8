/*
 * Implements IWifiAP on top of the AppNearfield SDK and WifiApManagerAdmin, and receives the SDK's
 * AppApCallback events, forwarding each one to whichever client callback is currently stored for
 * AP, search or connect. initApShareCircleInfo must run first: it builds the shared
 * ApShareCircleInfo that createWifiAP and the hotspot callback write into, and it registers this
 * object as the SDK's callback handler. When Utils.isSupportOpenAp() is true, creating and closing
 * the AP also goes through Android's local-only hotspot, whose reservation is kept in
 * TransferApplication.mReservation. Incoming events ignore the session ID, and clearCallBack turns
 * later events into no-ops.
 */
package com.qihoo360.feichuan.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.wifi.callback.WifiAPRestoreCallback;
import com.qihoo360.feichuan.wifi.callback.WifiAPSearchCallback;
import com.qihoo360.feichuan.wifi.callback.WifiRestoreCallback;
import com.qihoo360.filebrowser.common.util.TextUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.WifiApManagerAdmin;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.AppNearfield;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.lang.reflect.Method;
import java.util.Collection;

public class WifiAPImpl implements IWifiAP, AppApCallback {
	private Context mContext;
	private WifiApManagerAdmin apAdmin;
	private AppNearfield appNearfield;
	
	
	private WifiAPSearchCallback mWifiAPSearchCallBack;
	/**
	 * Stored by waitForWifiRestore and cleared by clearCallBack; no method in this class calls it
	 * back.
	 */
	private WifiRestoreCallback mWifiRestoreCallback = null;
	/**
	 * Set by createWifiAP and notified both from the SDK's AP events and from the local-only
	 * hotspot callbacks in turnOnHostAp.
	 */
	WifiAPCallback mWifiApCallBack = null;
	private WifiConnectCallback mWifiConnectCallBack = null;
	
	/**
	 * Millisecond timestamp taken on each createWifiAP or connect and passed to the SDK; the
	 * incoming callbacks receive a session ID but never compare it with this one.
	 */
	private long mSessionId = 0;
	/**
	 * Null until initApShareCircleInfo runs; createWifiAP and the hotspot's onStarted both
	 * dereference it.
	 */
	ApShareCircleInfo apShareCircleInfo;
	
	public static final int MSG_CREATE_SUCCESS = 1001;
	public static final int MSG_CREATE_FAILED = 1002;
	public static final int MSG_CONNECT_SUCCESS = 1006;
	public static final int MSG_CONNECT_FAILED = 1007;

	/**
	 * Assigned only in turnOnHostAp, which must run before turnOffWifiAp or setNoPwd can reach the
	 * system method; otherwise their catch blocks only log the error.
	 */
	private WifiManager mWifiManager;
	static String TAG = "WifiAPImpl";
	private boolean setApConfigOk = false;

	public WifiAPImpl(Context context) {
		// Holding the application context keeps the admin and the SDK from retaining an Activity
		// passed in by the caller.
		mContext = context.getApplicationContext();
		apAdmin = new WifiApManagerAdmin(mContext);

		appNearfield = AppNearfield.getInstance();
		appNearfield.initAppNearfield(mContext);

	}

	/**
	 * 关闭热点
	 */
	private void turnOffHostAp() {
		// Closing the reservation releases this app's local-only hotspot, and nulling the shared
		// field keeps later calls from reusing a stale reservation; the cancel request runs even
		// when no reservation was held.
		if (TransferApplication.getInstance().mReservation != null) {
			TransferApplication.getInstance().mReservation.close();
			TransferApplication.getInstance().mReservation = null;
		}
		turnOffWifiAp();
	}

	/**
	 * 开启无密码
	 */
	private void setNoPwd(String ssid) {
		try {
			// Builds an open configuration: an empty password with secret type 17, the same type
			// onStarted assigns to a hotspot that has no pre-shared key.
			WifiConfiguration apConfig = WifiUtil.createWifiInfo(ssid, "",
					17, "ap", false);
			// setLocalOnlyHotspotConfig is not public WifiManager API, so it is looked up by
			// reflection; any failure, including the method being absent, is only logged.
			Method setLocalOnlyHotspotConfig = mWifiManager.getClass()
					.getMethod("setLocalOnlyHotspotConfig",
							WifiConfiguration.class);
			setLocalOnlyHotspotConfig.invoke(mWifiManager, apConfig);
		} catch (Exception e) {
			Log.e(TAG, "[turnOnHotspot][Throwable]" + e.fillInStackTrace());
		}
	}

	/**
	 * Android8.0开热点
	 */
	private void turnOnHostAp(final String ssid) {
		// startLocalOnlyHotspot requires API 26, so on older devices this returns without starting
		// anything or notifying mWifiApCallBack.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		try {
			Log.e(TAG, "[turnOnHotspot][start]" + ssid);
			mWifiManager = (WifiManager) mContext.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			final WifiManager wifiManager = mWifiManager;
			// Wi-Fi is switched off and any earlier local-only request is cancelled before a new
			// hotspot is requested; the outcome of both steps is ignored.
			boolean res = wifiManager.setWifiEnabled(false);// 不管结果
			Log.e(TAG, "[turnOnHotspot][setWifiEnabled][result]" + res);
			turnOffWifiAp();
			setApConfigOk = false;

			// The callbacks are delivered through a Handler bound to the calling thread's Looper;
			// on a thread without one, new Handler() throws, and the catch below reports
			// onApStartFailed.
			wifiManager.startLocalOnlyHotspot(
					new WifiManager.LocalOnlyHotspotCallback() {

						@Override
						public void onStarted(
								WifiManager.LocalOnlyHotspotReservation reservation) {
							super.onStarted(reservation);
							// The reservation is kept on the application object so that
							// turnOffHostAp can close it later, and the system-generated SSID and
							// key replace the values initApShareCircleInfo stored.
							TransferApplication.getInstance().mReservation = reservation;
							WifiConfiguration apConfig = TransferApplication
									.getInstance().mReservation.getWifiConfiguration();
							apShareCircleInfo.SSID = apConfig.SSID;
							apShareCircleInfo.wSSID = apConfig.SSID;
							// With no pre-shared key the network is treated as open, with secret
							// type 17 and an empty key; otherwise type 21 is used and the system
							// key is copied in.
							if (TextUtils.isEmpty(apConfig.preSharedKey)) {
								apShareCircleInfo.shareKey = "";
								apShareCircleInfo.secretType = 17;
							} else {
								apShareCircleInfo.shareKey = apConfig.preSharedKey;
								apShareCircleInfo.secretType = 21;
							}
							// mWifiApCallBack can also be notified through the SDK-driven
							// onApStartOK further down, so a client may hear about the start from
							// either path.
							if (mWifiApCallBack != null){
								mWifiApCallBack.onApStartOK(apShareCircleInfo);
							}
							Log.e(TAG,
									"[turnOnHotspot][Wifi Hotspot is on now][SSID]"
											+ apShareCircleInfo.SSID);
						}

						@Override
						public void onStopped() {
							// When the system stops the hotspot, the client is told it was an
							// abnormal stop, not a normal close.
							super.onStopped();
							if (mWifiApCallBack !=null) {
								mWifiApCallBack.onApStopAbnormal();
							}

							Log.e(TAG, "[turnOnHostAp]onStopped: ");
						}

						@Override
						public void onFailed(int reason) {
							super.onFailed(reason);
							if (mWifiApCallBack != null){
								mWifiApCallBack.onApStartFailed();
							}
							Log.e(TAG, "[turnOnHostAp]onFailed: " + reason);

						}
					}, new Handler());
		} catch (Throwable e) {
			// Any Throwable thrown while disabling Wi-Fi or requesting the hotspot is reported to
			// the client as a start failure.
			if (mWifiApCallBack != null){
				mWifiApCallBack.onApStartFailed();
			}
			Log.e(TAG, "[turnOnHostAp]Throwable: ", e.fillInStackTrace());
		}

	}

	@Override
	public void initApShareCircleInfo(ApShareCircleInfo config) {
		// A fresh object is built from the name, secret type and max clients, and the remaining
		// fields are then copied over; wSSID starts out equal to SSID.
		apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(
				config.shareCircleName, config.secretType, config.maxClients);
		apShareCircleInfo.androidId = config.androidId;
		apShareCircleInfo.is5GHzWifi = config.is5GHzWifi;
		apShareCircleInfo.isEncodeWifi = config.isEncodeWifi;
		apShareCircleInfo.SSID = config.SSID;
		apShareCircleInfo.userIcon = config.userIcon;
		apShareCircleInfo.isDirectWifi = config.isDirectWifi;
		apShareCircleInfo.wSSID = config.SSID;
		// Registering this object here is what routes the SDK's AP, search and connect events to
		// the forwarding methods below.
		appNearfield.setCallbackHandler(this);
		// Secret types 17 and 20 leave shareKey as createApShareCircleInfo set it; any other type
		// copies config.shareKey.
		if (config.secretType == 17
				|| config.secretType == 20) {
		} else {
			apShareCircleInfo.shareKey = config.shareKey;
		}

	}

	@Override
	public ApShareCircleInfo getApShareCircleInfo() {
		return apShareCircleInfo;
	}

	/**
	 * 是否支持5g WiFi
	 */
	@Override
	public boolean support5GWIFI() {
		boolean support = false;
		// is5GHzBandSupported exists from API 21, so below that level the result is false.
		if (Build.VERSION.SDK_INT >= 21) {
			support = apAdmin.getWifiApAdmin().getWifiManager().is5GHzBandSupported();

		}
		return support;
	}

	/**
	 * apAdmin为空时返回-1
	 */
	@Override
	public int getNetId() {
		if (apAdmin != null) {
			return apAdmin.getNetId();
		}
		return -1;
	}

	@Override
	public void destory() {
		// Utils here is the imported com.qihoo360.transfer.util.Utils; the SDK is set idle first,
		// the local-only hotspot is torn down only when that check passes, and nothing happens if
		// appNearfield is null.
		if (appNearfield != null) {
			appNearfield.setIdleState();

			if (Utils.isSupportOpenAp()) {
				turnOffHostAp();
			}
		}
	}

	@Override
	public void createWifiAP(WifiAPCallback resultCallback) {
		// The client callback is stored before anything can report back, then a new session ID is
		// stamped.
		this.mWifiApCallBack = resultCallback;
		 mSessionId = System.currentTimeMillis();
		// turnOnHostAp only issues an asynchronous request, so isDirectWifi is cleared and the SDK
		// is given the server state before the hotspot has started; the real SSID arrives later in
		// onStarted.
		if (Utils.isSupportOpenAp()) {
			turnOnHostAp(apShareCircleInfo.wSSID);
			apShareCircleInfo.isDirectWifi = false;
		}
		appNearfield.setApServerState(mSessionId, apShareCircleInfo, true);

	}
	
	private void turnOffWifiAp() {
		try {
			// getDeclaredMethod finds only methods declared on mWifiManager's runtime class; any
			// lookup or invocation failure is logged and ignored.
			Method apMethodcanl = mWifiManager.getClass()
					.getDeclaredMethod("cancelLocalOnlyHotspotRequest");
			apMethodcanl.invoke(mWifiManager);
		} catch (Throwable e) {
			Log.e(TAG, "[Exception][cancelLocalOnlyHotspotRequest]",
					e.fillInStackTrace());

		}
	}

	/**
	 * 停止ap
	 */
	@Override
	public void closeAP() {
		// On the local-only path the reservation is closed and the request cancelled; otherwise
		// the admin closes the AP without a callback.
		if (Utils.isSupportOpenAp()) {
			turnOffHostAp();
		} else {
			apAdmin.closeWifiAp(null);
		}
	}

	@Override
	public void search(WifiAPSearchCallback callBack) {
		// appNearfield is fetched again if null; results reach the stored callback through
		// onApSearchNewScanResult and onApSearchStateFailed.
		this.mWifiAPSearchCallBack = callBack;
		if (appNearfield == null){
			appNearfield = AppNearfield.getInstance();
		}
		appNearfield.setSearchApShareState(true);
		
	}

	@Override
	public void connect(ApShareCircleInfo connInfo, WifiConnectCallback callBack) {
		// The outcome comes back through onConnectApSuccess, onConnectApFailed and the two
		// disconnect events, each forwarded to this callback.
		this.mWifiConnectCallBack = callBack;
		 mSessionId = System.currentTimeMillis();
		appNearfield.setApClientState(mSessionId, connInfo, true);
		
	}
	
	@Override
	public void clearCallBack() {
		// Once these are cleared, every forwarder below drops its event, because each one
		// null-checks its callback first.
		mWifiAPSearchCallBack = null;
		mWifiConnectCallBack = null;
		mWifiRestoreCallback = null;
		mWifiApCallBack = null;
	}

	@Override
	public void waitForWifiRestore(WifiRestoreCallback callback) {
		// The callback is only stored; nothing in this class invokes it.
		this.mWifiRestoreCallback  = callback;
		
		
	}

	@Override
	public void onApStartOK(long sessionId, ShareCircleInfo shareCircleInfo) {
		if (mWifiApCallBack != null){
			mWifiApCallBack.onApStartOK(shareCircleInfo);
		}
	}

	@Override
	public void onApStartFailed(long sessionId) {
		if (mWifiApCallBack != null){
			mWifiApCallBack.onApStartFailed();
		}
	}

	@Override
	public void onApStopOK(long sessionId) {
		Log.i(TAG, "onApStopOK");
		// Clears the shared DataCenter flag once the SDK confirms the stop; onApStopFailed leaves
		// the flag unchanged.
		DataCenter.getInstance().stoppingWifiAp = false;
	}

	@Override
	public void onApStopFailed(long sessionId) {
		
	}

	@Override
	public void onApStopAbnormal(long sessionId) {
		if (mWifiApCallBack != null){
			mWifiApCallBack.onApStopAbnormal();
		}
	}

	@Override
	public void onApSearchStateOK() {
		
	}

	@Override
	public void onApSearchStateFailed() {
		if (mWifiAPSearchCallBack != null){
			mWifiAPSearchCallBack.onSearchFailed();
		}
	}

	@Override
	public void onApSearchStateExitOK() {

	}

	@Override
	public void onApSearchStateExitFailed() {
		
	}

	@Override
	public void onApSearchStateExitAbnormal() {
		
	}

	@Override
	public void onConnectApSuccess(long sessionId) {
		if (mWifiConnectCallBack != null){
			mWifiConnectCallBack.onConnectApSuccessed();
		}
	}

	@Override
	public void onConnectApFailed(long sessionId) {
		if (mWifiConnectCallBack != null){
			mWifiConnectCallBack.onConnectApFailed();
		}
	}

	@Override
	public void onDisConnectApSuccess(long sessionId, int netId) {
		if (mWifiConnectCallBack != null){
			mWifiConnectCallBack.onDisConnectAp();
		}
	}

	@Override
	public void onDisConnectApFailed(long sessionId) {
		// A failed disconnect is reported exactly like a successful one, so the client sees
		// onDisConnectAp in both cases.
		if (mWifiConnectCallBack != null){
			mWifiConnectCallBack.onDisConnectAp();
		}
		
	}

	@Override
	public void onApSearchNewScanResult(
			Collection<ApShareCircleInfo> mApShareList) {
		if (mWifiAPSearchCallBack != null){
			mWifiAPSearchCallBack.onFoundShareCircle(mApShareList);
		}
		
	}

	@Override
	public void saveWifiState() {
		// Delegates to apAdmin, the same object restoreWifiState hands the restore to.
		apAdmin.saveWifiState();
		
	}

	@Override
	public void restoreWifiState(final WifiAPRestoreCallback callback) {
		// The screens pass null when they don't wait for the outcome; else the listener events are forwarded one-to-one.
		apAdmin.restoreWifiState(callback == null ? null : new RestoreWifiStateListener() {
			
			@Override
			public void onRestoreSuccesed() {
				callback.onRestoreSuccessed();
				
			}
			
			@Override
			public void onRestoreFaild() {
				callback.onRestoreFailed();
				
			}
			
			@Override
			public void onRestoreTimeout() {
				callback.onRestoreTimeout();
				
			}
		});
		
	}

}
