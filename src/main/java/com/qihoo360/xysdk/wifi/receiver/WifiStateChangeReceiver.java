/*
 * Logs the current SSID whenever a wifi state broadcast arrives. It sends nothing to the handler
 * it is given.
 */
package com.qihoo360.xysdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.WifiAdmin;

public class WifiStateChangeReceiver extends BroadcastReceiver {
	private static final String TAG = "WifiStateChangeReceiver";

	// 响应handler对象
	private Handler receiverHandler;

	/**
	 * 构造函数：在这里传入用户需要响应的变量;
	 * 
	 * @param resultHandler
	 *            对结果的响应句柄
	 */
	public WifiStateChangeReceiver(Handler resultHandler) {
		receiverHandler = resultHandler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A fresh WifiAdmin is created per broadcast from the delivered context.
		WifiAdmin mWlanAdmin = new WifiAdmin(context);
		String currentSSID = mWlanAdmin.getSSID();
		Log.e(TAG, "Wifi State Changed. --- " + currentSSID);
		// The returned enabled flag is not stored or forwarded.
		mWlanAdmin.isWifiEnabled();
	}
}
