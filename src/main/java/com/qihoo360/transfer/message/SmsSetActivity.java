/*
 * Dialog activity that asks the user to make this app the default SMS app. It reports the answer
 * on LocalBroadcastManager as ACTION_SMS_USER_SET_RESULT_RECEIVE with a boolean user_choose, which
 * releases doCheckDefaultSmsReceiveSync. On success it saves the former default from the
 * default_pkg extra through SmsRestoreHelper, so it can be restored later. When the OS and app-op
 * checks pass, it saves, reports true and finishes without showing the dialog.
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
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.OSUtils;
import com.dalrira.android.app.QKAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SmsSetActivity extends Activity {
    private final int REQUESTCODE_DEFAULT_SMS_APP = 111;

    private String mPkg;
    private String mDefaultPkg;
    /**
     * Chooses the restore title when true and the backup title when false. It defaults to true
     * when the extra is missing.
     */
    private boolean recovery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SMS_CK", "SmsSetActivity");
        mPkg = getIntent().getStringExtra("pkg");
        mDefaultPkg = getIntent().getStringExtra("default_pkg");
        recovery = getIntent().getBooleanExtra("recovery", true);
        // 15: AppOpsManager.OP_WRITE_SMS
        if (OSUtils.is360OS() && checkOp(15) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // The former default is saved before true is reported, so a restore can find it later.
            SmsRestoreHelper.setSmsDefaultApp(this, mDefaultPkg);
            // 发消息 true
            Intent intent = new Intent(SmsRestoreHelper.ACTION_SMS_USER_SET_RESULT_RECEIVE);
            intent.putExtra("user_choose", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        if (recovery) {
            builder.setTitle(getString(R.string.activity_transfer_restore_sms));
        }else {
            builder.setTitle(getString(R.string.activity_transfer_backup_sms));
        }

        builder.setMessage(getString(R.string.please_set_default_sms_app));
        builder.setPositiveButton(2131296387, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The outcome arrives later in onActivityResult, not here.
                setDefaultSmsApp();
            }
        });
        final QKAlertDialog dlg = builder.create();
        // setCancelable is left on, so the back key cancels the dialog and fires onCancel, which
        // reports false.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(SmsRestoreHelper.ACTION_SMS_USER_SET_RESULT_RECEIVE);
                intent.putExtra("user_choose", false);
                LocalBroadcastManager.getInstance(SmsSetActivity.this).sendBroadcast(intent);
                finish();
            }
        });
        dlg.show();
    }

    @SuppressLint("NewApi")
    private int checkOp(int check_op) {
        Log.e("SMS_CK", "checkOp=" + check_op);
        // Stays -1 when reflection fails, so the PERMISSION_GRANTED (0) check in onCreate fails
        // and the dialog is shown.
        int re = -1;
        AppOpsManager mAppOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method lMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            Log.e("SMS_CK", "lMethod=" + lMethod.toString());
            re = (Integer) (lMethod.invoke(mAppOpsManager, check_op, Binder.getCallingUid(), getPackageName()));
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

    final void setDefaultSmsApp() {
        final Intent defaultSmsIntent = new Intent(
                "android.provider.Telephony.ACTION_CHANGE_DEFAULT");
        // mPkg is this app's own package, taken from the "pkg" extra. The system screen offers to
        // make it the default.
        defaultSmsIntent.putExtra("package", mPkg);
        startActivityForResult(defaultSmsIntent,
                REQUESTCODE_DEFAULT_SMS_APP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if ((REQUESTCODE_DEFAULT_SMS_APP == requestCode)) {
            // Example: accepting returns RESULT_OK (-1), so mDefaultPkg is saved and true is sent.
            // Declining returns 0, so nothing is saved and false is sent.
            if (0 != resultCode) {
                if (Activity.RESULT_OK == resultCode) {
                    SmsRestoreHelper.setSmsDefaultApp(this, mDefaultPkg);
                }
            }
            // 发送用户的设置结果
            Intent intent = new Intent(SmsRestoreHelper.ACTION_SMS_USER_SET_RESULT_RECEIVE);
            // Every result under this request code sends exactly one broadcast, true only for
            // RESULT_OK, and then finishes.
            intent.putExtra("user_choose", Activity.RESULT_OK == resultCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }

    }
}
