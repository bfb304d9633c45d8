/*
 * Started service that receives the request to give up the default SMS role. For
 * ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE with a non-empty KEY_SAVED_SMS_APP extra, it starts the
 * activity for the defaultSmsSet action in a new task and passes the package along. Any other
 * intent is ignored. It also has helpers that list the launcher packages and read the top running
 * task.
 */
package com.qihoo360.transfer.message;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到取消默认短信程序的请求后，
 * <p/>
 * 启动界面恢复原来的默认短信程序。
 */
public class SmsRestoreService extends Service {

	private boolean isShowAready = false;

	private Context mContext;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// The system can pass a null intent when it restarts the service, so that case is
			// skipped.
			if (intent != null) {
				String action = intent.getAction();
				if (SmsRestoreHelper.ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE.equals(action)) {
					String defaultApp = intent.getStringExtra(SmsRestoreHelper.KEY_SAVED_SMS_APP);
					if (!TextUtils.isEmpty(defaultApp)) {
						cancelDefaultSmsApp(defaultApp);
					}
				}
			}
		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 返回所有桌面程序的包名
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	private boolean isHome() {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the topmost task, whose top activity is then checked against the launcher
		// package list.
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}

	private void cancelDefaultSmsApp(String defaultApp) {
		if (!TextUtils.isEmpty(defaultApp)) {
			Intent intent = new Intent(
					"com.qihoo360.transfer.intent.action.defaultSmsSet");
			intent.putExtra(SmsRestoreHelper.KEY_SAVED_SMS_APP, defaultApp);
			// A Service context has no task of its own, so the activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

}
