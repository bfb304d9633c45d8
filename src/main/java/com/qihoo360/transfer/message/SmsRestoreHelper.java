/*
 * Keeps the package of the former default SMS app in a private SharedPreferences file, and starts
 * the switch to and from this app. The check methods return true when this app is already the
 * default, or when the API level is below 19. Otherwise they start SmsSetActivity. The Sync form
 * then blocks until that activity broadcasts its user_choose result. doCancelDefaultSmsReceive
 * reads the saved package back and, if it is not the current default, hands it to
 * SmsRestoreService. sp is static shared state, created lazily under StateLock.
 */
package com.qihoo360.transfer.message;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.transfer.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 消息修复的工具类，是否给系统默认短信程序的开关
 */
public class SmsRestoreHelper {

	private static final String TAG = "SmsRestoreHelper";
	private static final String SMS_DEFAULT_APP = "sms_default_sms";
	private static final String SMS_DEFAULT_APP_KEY = "sms_default_sms_key";

	/**
	 * 短信修复消息的广播
	 */
    public static final String ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE = "com.qihoo360.transfer.sms.cancel.default.smsreceive";
	public static final String KEY_SAVED_SMS_APP = "savedSmsApp";

	/**
	 * rom是否给本应用默认短信程序权限
	 */
	public static final String ACTION_SMS_USER_SET_RESULT_RECEIVE = "com.qihoo360.transfer.sms.user.result";

	/**
	 * Null until init() runs or until the first get or set creates it from the given context.
	 */
	static SharedPreferences sp;
	private static boolean isRegist;

	/**
	 * Serialises the lazy creation of sp and every read or write done through it.
	 */
	private static final Object StateLock = new Object();

	static boolean sflag = false;

	/**
	 * The Sync check waits on this monitor, and its broadcast receiver notifies it.
	 */
	static final Object sLockObject = new Object();

	public static void init(Context context){
		sp = context.getSharedPreferences(SMS_DEFAULT_APP, Context.MODE_PRIVATE);
	}

	public static void setSmsDefaultApp(Context context, String pkg){
		synchronized (StateLock) {
			if(sp == null){
				init(context);
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(SMS_DEFAULT_APP_KEY, pkg);
			// commit() writes synchronously, so the value is on disk before the method returns.
			editor.commit();
			return;
		}
	}

	public static String getSmsDefaultApp(Context context){
		synchronized (StateLock) {
			if(sp == null){
				init(context);
			}
			// An empty string means no former default has been saved.
			String str = sp.getString(SMS_DEFAULT_APP_KEY, "");
			return str;
		}
	}

    @TargetApi(19)
    public static boolean doCheckDefaultSmsReceive(Context context, boolean showSetUi) {
        try {
            // A default SMS app exists only from API 19 (Android 4.4), so older systems count as
            // already set.
            if (android.os.Build.VERSION.SDK_INT < 19) {
                return true;
            }
            String pkg = context.getPackageName();
            String defaultSmsApp = (String) ReflectionUtils.getDeclaredMethod(
                    Telephony.Sms.class, "getDefaultSmsPackage",
                    new Class[] { Context.class }).invoke(null, context);
            // getDefaultSmsPackage can return null. equalsIgnoreCase(null) is false, so that case
            // goes on to the prompt.
            if (pkg.equalsIgnoreCase(defaultSmsApp)) {
                return true;
            }

            if (showSetUi) {
                Intent intent = new Intent();
                intent.setClass(context, SmsSetActivity.class);
                // No FLAG_ACTIVITY_NEW_TASK is added, so context has to be an Activity; otherwise
                // startActivity throws and the catch returns false.
                intent.putExtra("default_pkg", defaultSmsApp);
                intent.putExtra("pkg", pkg);
                context.startActivity(intent);
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

	@TargetApi(19)
	public static boolean doCheckDefaultSmsReceiveSync(final Context context, final boolean showSetUi, boolean recovery) {
		Log.e("WORK", "start do CheckDefaultSmsReceiveSync");
		// Final holder that carries the user's choice from the receiver back to the waiting
		// caller.
		final Intent tempIntent = new Intent();
		final BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public final void onReceive(Context context,
										final Intent intent) {
				boolean result = intent.getBooleanExtra("user_choose",
						false);
				// The result is also kept on the application object for code outside this call.
				TransferApplication.getInstance().isSmsMayPermission = result;
				tempIntent.putExtra("user_choose",result);
				Log.e("WORK", "getBooleanExtra = " + result + "  time = " + System.currentTimeMillis());
				synchronized (sLockObject) {
					sLockObject.notify();
					sflag = false;
				}
			}
		};
		try {
			// 小于4.4 直接返回true;
			if (android.os.Build.VERSION.SDK_INT < 19) {
				return true;
			}

			String pkg = context.getPackageName();
			String defaultSmsApp = (String) ReflectionUtils.getDeclaredMethod(
					Telephony.Sms.class, "getDefaultSmsPackage",
					new Class[] { Context.class }).invoke(null, context);
			if (pkg.equalsIgnoreCase(defaultSmsApp)) {
				return true;
			}

			// 15: AppOpsManager.OP_WRITE_SMS
			if (OSUtils.is360OS() && checkOp(context, 15) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				// The current default is saved so it can be restored later, and true is returned
				// without showing any UI.
				setSmsDefaultApp(context,defaultSmsApp);
				return true;
			}
			if (showSetUi) {
				Intent intent = new Intent();
				intent.setClass(context, SmsSetActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("default_pkg", defaultSmsApp);
				intent.putExtra("pkg", pkg);
				intent.putExtra("recovery", recovery);
				context.startActivity(intent);
			} else {
				return false;
			}
			// 动态注册广播，监听用户给的设置结果。
			LocalBroadcastManager.getInstance(context).registerReceiver(
					receiver,
					new IntentFilter(ACTION_SMS_USER_SET_RESULT_RECEIVE));
			boolean result = false;
			synchronized (sLockObject) {
				boolean flag = true;
				while (flag) {
					try {
						sLockObject.wait(); // 一直等到收到用户设置结果的广播。
						flag = false;
					} catch (InterruptedException e) {
						continue;
					}
				}
			}
			result = tempIntent.getBooleanExtra("user_choose",
					false);
			Log.e("WORK","getBooleanExtra =  result: "+result);
			return result;
		} catch (Exception e) {
		} finally {
			// Runs on every return, including the early ones before the receiver was registered.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					receiver);
		}
		return false;
	}

	@TargetApi(19)
	public static boolean doCheckDefaultSmsReceiveSync(final Context context, final boolean showSetUi) {
		// recovery defaults to true, which makes SmsSetActivity show its restore title.
		return doCheckDefaultSmsReceiveSync(context, showSetUi, true);
	}

    /**
     * 取消应用是默认短信程序，恢复保存的默认短信程序。
     */
    @TargetApi(19)
    public static boolean doCancelDefaultSmsReceive(Context context) {
    	try {
    		if (android.os.Build.VERSION.SDK_INT < 19) {
    		return true;
    }
    			String defaultApp = getSmsDefaultApp(context);
    			String nowDefaultApp = (String) ReflectionUtils.getDeclaredMethod(
    					Telephony.Sms.class, "getDefaultSmsPackage",
    					new Class[] { Context.class }).invoke(null, context);

    			// 备份的默认短信程序为空
    			if(TextUtils.isEmpty(defaultApp)){
    				// Nothing was saved, for example after DefaultSmsSetActivity stored an empty
    				// string, so there is nothing to restore.
    				return true;
    			}

    			// A null current default compares false, so the saved default is restored.
    			if(defaultApp.equalsIgnoreCase(nowDefaultApp)){
    				return true;
    			}
    			// 取消默认
    			Intent stopIntent = new Intent(ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE);
    			// SmsRestoreService acts only on this action with a non-empty KEY_SAVED_SMS_APP
    			// extra.
    			stopIntent.setClass(context, SmsRestoreService.class);
    			stopIntent.putExtra(KEY_SAVED_SMS_APP, defaultApp);
    			context.startService(stopIntent);
    } catch (Throwable e) {
    	}
    		// Reached after the service is started or after any Throwable, so false does not mean
    		// the restore failed.
    		return false;
    }

	@SuppressLint("NewApi")
	private static int checkOp(Context context, int check_op ) {
		Log.e("SMS_CK", "checkOp=" + check_op);
		// Stays -1 on any reflection failure. That never equals PERMISSION_GRANTED (0), so the
		// caller's check fails. Outside a binder call, Binder.getCallingUid() is this process's
		// own uid.
		int re = -1;
		AppOpsManager mAppOpsManager = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
		try {
			Method lMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
			Log.e("SMS_CK", "lMethod=" + lMethod.toString());
			re = (Integer) (lMethod.invoke(mAppOpsManager, check_op, Binder.getCallingUid(), context.getPackageName()));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "NoSuchMethodException=" + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "IllegalAccessException=" + e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "IllegalArgumentException=" + e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "InvocationTargetException=" + e.getMessage());
		}
		return re;
	}
}
