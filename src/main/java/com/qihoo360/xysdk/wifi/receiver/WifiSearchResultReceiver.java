/*
 * Forwards every broadcast it receives to a handler as message 771. It reads nothing from the
 * intent, so filtering to scan-result actions depends on how it is registered.
 */
package com.qihoo360.xysdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 监听wifi搜索广播。
 * 
 */
public class WifiSearchResultReceiver extends BroadcastReceiver {

	private static final String TAG = "WifiSearchResultReceiver";

	// 响应handler对象
	private Handler handlerSearch;

	/**
	 * 构造函数：在这里传入用户需要响应的变量;
	 * 
	 * @param resultHandler
	 *            对结果的响应句柄
	 */
	public WifiSearchResultReceiver(Handler resultHandler) {
		handlerSearch = resultHandler;
	}

	/**
	 * The intent and context are not inspected, so each delivery produces exactly one message.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 通知有新的扫描结果
		handlerSearch.sendEmptyMessage(771);
	}

}
