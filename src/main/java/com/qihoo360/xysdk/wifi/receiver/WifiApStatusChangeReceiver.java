/*
 * Reacts to hotspot state broadcasts by checking whether the hotspot is still enabled. If it is
 * not, it sends message 256 to the handler given at construction.
 */
package com.qihoo360.xysdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo360.xysdk.wifi.WifiApAdmin;

/**
 * 用来监听Wifi热点状态改变的广播。
 */
public class WifiApStatusChangeReceiver extends BroadcastReceiver {

	// 响应handler对象
	private Handler receiverHandler;

	/**
	 * 构造函数：在这里传入用户需要响应的变量;
	 * 
	 * @param resultHandler
	 *            对结果的响应句柄
	 */
	public WifiApStatusChangeReceiver(Handler resultHandler) {
		receiverHandler = resultHandler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// A new WifiApAdmin is built from the broadcast's context on every delivery, so no admin
		// state is kept between broadcasts.
		WifiApAdmin mWifiAPAdmin = new WifiApAdmin(context);
		// 热点已关闭
		if (!mWifiAPAdmin.isWifiApEnabled()) {
			// An empty message with only its what field set; any broadcast that finds the hotspot
			// still on sends nothing.
			receiverHandler.sendEmptyMessage(256);
		}

	}
}
