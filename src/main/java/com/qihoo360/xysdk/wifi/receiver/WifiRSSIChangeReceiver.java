/*
 * Watches signal-strength broadcasts while the device tries to join one named network, and reports
 * success or repeated failure to a handler.
 */
package com.qihoo360.xysdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.WifiAdmin;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

public class WifiRSSIChangeReceiver extends BroadcastReceiver {
	private static final String TAG = "WifiRSSIChangeReceiver";

	// 响应handler对象
	private Handler receiverHandler;
	/**
	 * Compared against the current SSID after quotes are stripped, so it must be given without
	 * quotes.
	 */
	private String needToConnectSSID;
	/**
	 * Counts FAILED observations; the 31st consecutive one from a fresh start triggers the failure
	 * message.
	 */
	private int rssiRetryTimesForGetIP = 0;

	/**
	 * 构造函数：在这里传入用户需要响应的变量;
	 * 
	 * @param resultHandler
	 *            对结果的响应句柄
	 * @param needToConnectSSID
	 *            需要连接的SSID
	 */
	public WifiRSSIChangeReceiver(Handler resultHandler, String needToConnectSSID) {
		receiverHandler = resultHandler;
		this.needToConnectSSID = needToConnectSSID;
		rssiRetryTimesForGetIP = 0;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiAdmin mWlanAdmin = new WifiAdmin(context);
		String action = intent.getAction();
		// Any other action delivered to this receiver is ignored.
		if (action
				.equals(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION)) {

			String currentSSID = mWlanAdmin.getSSID();

			if (currentSSID != null) {
				Log.e(TAG, "RSSI Changed. --- " + rssiRetryTimesForGetIP);
				Log.e(TAG, "CurrentSSID: " + "" + currentSSID.replace("\"", "")
						+ " " + "NeedToConnectSSID: " + needToConnectSSID);
			}

			NetworkInfo.DetailedState state = mWlanAdmin
					.isWifiConnectedDetail(context);
			// 如果已经连接
			if (state == NetworkInfo.DetailedState.CONNECTED) {

				long ipAddress = mWlanAdmin.getIPAddress();
				// An IP of 0 is treated as no address yet, so success waits until DHCP has
				// assigned one and the SSID matches. For example, quoted "abc" becomes abc and
				// matches needToConnectSSID abc.
				if (ipAddress != 0 && currentSSID != null
						&& currentSSID.replace("\"", "").equals(needToConnectSSID)) {
					Log.e(TAG, "RSSI connect to ok.");
					// 已连接到目标热点
					receiverHandler.sendEmptyMessage(259);
					// 重置变量
					rssiRetryTimesForGetIP = 0;

					Log.e(TAG, "RSSI - dhcp ip: " + ipAddress);
					Log.e(TAG, "RSSI - dhcp ip: " + WifiUtil.ipLongToString(ipAddress) + " -- " + "ssid" + currentSSID);
				} else {
					Log.e(TAG, "RSSI connect to no ok.");
				}

			} else if (state == NetworkInfo.DetailedState.FAILED && currentSSID != null) {
				// 超过重试次数，通知连接失败
				if (rssiRetryTimesForGetIP >= 30) {
					Log.e(TAG, "RSSI - send message failed");
					receiverHandler.sendEmptyMessage(260);
					// 重置变量
					rssiRetryTimesForGetIP = 0;
				}
				rssiRetryTimesForGetIP++;
				Log.e(TAG, "RSSI - Connect to server failed");

				long ipAddress = mWlanAdmin.getIPAddress();
				Log.e(TAG, "Failed RSSI - dhcp ip: " + ipAddress);
				Log.e(TAG, "Failed RSSI - dhcp ip: " + WifiUtil.ipLongToString(ipAddress) + " -- "
						+ "ssid: " + currentSSID);
			} else if (state == NetworkInfo.DetailedState.CONNECTING) {
				Log.e(TAG, "RSSI - Connecting to server.");
			} else {
				Log.e(TAG, "RSSI Changed Other state");
			}
		}

	}
}
