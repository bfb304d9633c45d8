/*
 * Activity that asks the user to make the saved SMS package the default again. The package comes
 * in the savedSmsApp extra. If that extra is empty, or the package is already the default, the
 * activity finishes at once. Otherwise it shows a dialog that cannot be dismissed, and whose
 * button opens the system change-default screen. A cancelled request brings the dialog back. An
 * accepted request clears the stored package through SmsRestoreHelper and finishes.
 */
package com.qihoo360.transfer.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Window;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.ReflectionUtils;
import com.dalrira.android.app.QKAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class DefaultSmsSetActivity extends Activity {
	private final int REQUESTCODE_DEFAULT_SMS_APP = 110;
	public static final String KEY_SAVED_SMS_APP = "savedSmsApp";
	String savedSmsApp;
	private Context mContext;
	/**
	 * Last result code from the change-default request. It starts at 0, the RESULT_CANCELED value,
	 * so the first button press always sends the request.
	 */
	int mResultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Log.i("SMS_CK", "DefaultSmsSetActivity checkOp=");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mResultCode = 0;

		try {
			// Any failure reading the extra leaves savedSmsApp null, and the check below then
			// finishes the activity.
			savedSmsApp = getIntent().getStringExtra(KEY_SAVED_SMS_APP);
		} catch (Exception e) {
			savedSmsApp = null;
		}

		// isSetSuccess also returns false when the reflective lookup fails, so the dialog is shown
		// in that case too.
		if (!TextUtils.isEmpty(savedSmsApp) && !isSetSuccess(savedSmsApp)) {
			showTipsDialog();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if ((REQUESTCODE_DEFAULT_SMS_APP == requestCode)) {
			mResultCode = resultCode;
			// 0 is RESULT_CANCELED, so the user is asked again until they accept. Result codes
			// other than 0 and RESULT_OK are ignored.
			if (0 == resultCode) {
				showTipsDialog();
			} else if (Activity.RESULT_OK == resultCode) {
				// Stores an empty string, so a later doCancelDefaultSmsReceive sees no saved
				// package and returns true without restoring anything.
				SmsRestoreHelper.setSmsDefaultApp(mContext, "");
				finish();
			}
		}
	}

	final void showTipsDialog() {
		final QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
		builder.setMessage(getString(R.string.activity_transfer_sms_nicct_tip));
		builder.setPositiveButton(2131296387,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A failed reflective call is swallowed here, and the decision then falls
						// to the last result code.
						try {
							// if下面为true，表示用户已把默认短信程序设回保存的程序
							if (TextUtils
									.equals(
											(String) ReflectionUtils
													.getDeclaredMethod(
															Telephony.Sms.class,
															"getDefaultSmsPackage",
															new Class[] { Context.class })
													.invoke(null,
															DefaultSmsSetActivity.this),
											savedSmsApp)) {
								finish();
								return;
							}
						} catch (Exception e) {
						}
						// 如果上次是取消，那么这次点击“确定”时要重新设置默认程序
						if (mResultCode == 0) {
							setDefaultSmsApp();
						}
						// 如果上次选择了正确的默认程序，那么这次点击“确定”时finish()，不再需要重新设置默认程序
						else if (mResultCode == Activity.RESULT_OK) {
							finish();
						}
					}
				});

		QKAlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);
		// With both flags off, neither the back key nor an outside touch closes the dialog, so the
		// button is the only way on.
		dlg.setCancelable(false);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dlg.show();
	}

	final void setDefaultSmsApp() {
		final Intent defaultSmsIntent = new Intent(
				"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
		// The system screen reports RESULT_OK or RESULT_CANCELED to onActivityResult under request
		// code 110.
		defaultSmsIntent.putExtra("package", savedSmsApp);
		startActivityForResult(defaultSmsIntent,
				REQUESTCODE_DEFAULT_SMS_APP);
	}

	private int checkOp(int check_op) {
		Log.e("SMS_CK", "checkOp=" + check_op);
		// Stays -1 when any reflective step fails; otherwise it holds the mode returned by the
		// hidden checkOp for this uid and package.
		int re = -1;
		AppOpsManager mAppOpsManager = (AppOpsManager) mContext
				.getSystemService(Context.APP_OPS_SERVICE);
		try {
			Method lMethod = AppOpsManager.class.getDeclaredMethod("checkOp",
					int.class, int.class, String.class);
			re = (Integer) (lMethod.invoke(mAppOpsManager, check_op,
					Binder.getCallingUid(), mContext.getPackageName()));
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

	private boolean isSetSuccess(String pkg) {
		try {
			String defaultApp = (String) ReflectionUtils.getDeclaredMethod(
					Telephony.Sms.class, "getDefaultSmsPackage",
					new Class[] { Context.class }).invoke(null, this);
			// A null default package makes this call throw. The generic catch absorbs it, and the
			// method returns false.
			if (defaultApp.equalsIgnoreCase(pkg)) {
				return true;
			}
		} catch (IllegalArgumentException e) {
			Log.e("DefaultSmsSetActiviy", "[isSetSuccess][IllegalArgumentException]"+e);
		} catch (IllegalAccessException e) {
			Log.e("DefaultSmsSetActiviy", "[isSetSuccess][IllegalAccessException]"+e);
		} catch (InvocationTargetException e) {
			Log.e("DefaultSmsSetActiviy", "[isSetSuccess][InvocationTargetException]"+e);
		} catch (Exception e) {
			Log.e("DefaultSmsSetActiviy", "[isSetSuccess][Exception]"+e);
		}
		return false;
	}

}
