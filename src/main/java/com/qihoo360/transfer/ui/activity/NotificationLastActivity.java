/*
 * Opens, without a layout, whatever a notification points at: it reads pkgName and localPath from
 * its intent and tries to launch that app. On failure it opens the received file for installation
 * or goes to the home screen. It finishes as soon as the chosen intent is started.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;

public class NotificationLastActivity extends Activity {
    private static final String TAG = "NotificationLastActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        Intent intent = null;
        String localPath = "";
        try {
            String pkgName = mIntent.getStringExtra("pkgName");
            localPath = mIntent.getStringExtra("localPath");
            intent = getPackageManager().getLaunchIntentForPackage(pkgName);
            // A package that is not installed yields a null launch intent, so this call throws and
            // control moves to the fallback below.
            intent.setFlags(Intent.
                    FLAG_ACTIVITY_CLEAR_TOP | Intent.
                    FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } catch (Throwable t) {
            Log.e(TAG, "[doStartPkg][Open App error] " + t);
            intent = new Intent();
            File filePath = new File(localPath);

            // A missing file leads to the app's home action; an existing one is opened as an APK
            // for installation.
            if (!filePath.exists()) {
                intent.setAction("com.qihoo360.transfer.action.HOME");// 跳首页
            } else {
                intent = new Intent("android.intent.action.VIEW");
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(TransferApplication.getInstance(), TransferApplication.getInstance().getPackageName() + ".fileprovider", filePath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(filePath);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

        }
        startActivity(intent);
        finish();
    }
}
