/*
 * Shows a small dialog-style screen announcing that the app named by the "packageName" intent
 * extra was installed, with a Done button that closes it and an Open button that launches that
 * app. onCreate hands the intent to handleIntent, which sets the lock-screen window flag, reads
 * the package name, and only then calls buildLayout. buildLayout builds the view tree in code: a
 * message above a row of two equally weighted buttons. The packageName and appContext fields carry
 * the state from onCreate to the click handlers.
 */
package com.norrinix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.cache.downloader.ApkDownloadManager;
import com.norrinix.common.utils.LogUtils;
import com.norrinix.common.utils.ScreenUtils;
import com.norrinix.loader.R;

public class ReaperDialogActivity extends Activity {
    private static final String TAG = "ReaperDialogActivity";
    /**
     * Filled from the intent extra in handleIntent and read again by buildLayout and the Open
     * click handler; it stays null if the extra is missing or reading it throws.
     */
    String packageName;
    /**
     * Taken in onCreate before the intent check and used to build every view and to open the
     * target app; onDestroy sets it back to null.
     */
    Context appContext;

    private RelativeLayout rootLayout;
    private TextView messageView;
    private TextView doneButton;
    private TextView openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // Any exception from handleIntent is logged and swallowed, so the activity returns without
        // calling setContentView and shows no layout of its own.
        try {
            handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "handleIntent exception : " + e.getClass().getName());
            return;
        }
    }

    private void handleIntent(Intent intent) {
        // 兼容锁屏显示
        if (ScreenUtils.isScreenLocked(this)) {
            LogUtils.debug(TAG, "screen is locked");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            LogUtils.debug(TAG, "screen is not locked");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // Reading an extra can throw while the intent's extras are unparcelled; the error is only
        // logged, and the empty check below then stops the flow.
        try {
            packageName = intent.getStringExtra("packageName");
        } catch (Exception e) {
            LogUtils.error(TAG, "handleIntent getStringExtra Exception:" + e);
        }
        // A null or empty package name ends the flow here, so no layout is built.
        if (TextUtils.isEmpty(packageName)) return;

        // 构建布局
        buildLayout();
    }

    private void buildLayout() {
        String appName = getAppName(this, packageName);
        // One 12 dp value, converted to pixels once, pads the message and both buttons on all
        // sides.
        int padding12 = ScreenUtils.dpToPx(appContext, 12);

        rootLayout = new RelativeLayout(appContext);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        messageView = new TextView(appContext);
        RelativeLayout.LayoutParams messageLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        messageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageView.setLayoutParams(messageLayoutParams);
        messageView.setPadding(padding12, padding12, padding12, padding12);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setTextColor(Color.parseColor("#CC000000"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The generated id lets the button row's BELOW rule point at this view, which places the
        // buttons under the message.
        messageView.setId(View.generateViewId());
        // For an installed package with label "Notes", the string resource is formatted with
        // "Notes"; for an unknown package, getAppName yields "", so the message is formatted with
        // an empty name.
        messageView.setText(getString(R.string.app_install_success, appName));
        rootLayout.addView(messageView);

        LinearLayout buttonRow = new LinearLayout(appContext);
        RelativeLayout.LayoutParams buttonRowLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonRowLayoutParams.addRule(RelativeLayout.BELOW, messageView.getId());
        buttonRow.setLayoutParams(buttonRowLayoutParams);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setId(View.generateViewId());
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(buttonRow);

        doneButton = new TextView(appContext);
        LinearLayout.LayoutParams doneButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons use width WRAP_CONTENT with weight 1, so the row's spare width is split
        // equally between them and each is centred in its half.
        doneButtonLayoutParams.weight = 1;
        doneButton.setLayoutParams(doneButtonLayoutParams);
        doneButton.setPadding(padding12, padding12, padding12, padding12);
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setTextColor(Color.DKGRAY);
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        doneButton.setId(View.generateViewId());
        doneButton.setText(getString(R.string.button_done));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaperDialogActivity.this.finish();
            }
        });
        buttonRow.addView(doneButton);

        openButton = new TextView(appContext);
        LinearLayout.LayoutParams openButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        openButtonLayoutParams.weight = 1;
        openButton.setLayoutParams(openButtonLayoutParams);
        openButton.setPadding(padding12, padding12, padding12, padding12);
        openButton.setGravity(Gravity.CENTER);
        openButton.setTextColor(Color.parseColor("#FF1976D2"));
        openButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        openButton.setId(View.generateViewId());
        openButton.setText(getString(R.string.button_open));
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ApkDownloadManager opens the app using the stored package name, and then the
                // dialog closes whichever way that call goes.
                ApkDownloadManager.getInstance().openApp(ReaperDialogActivity.this.appContext, ReaperDialogActivity.this.packageName);
                ReaperDialogActivity.this.finish();
            }
        });
        buttonRow.addView(openButton);

        setContentView(rootLayout);
    }

    /**
     * Looks up the package's application label through PackageManager; when the package is not
     * installed, NameNotFoundException is caught and the initial empty string is returned.
     */
    private String getAppName(Context context, String packageName){
        PackageManager pm = context.getPackageManager();
        String name = "";
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(ai).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return name;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the application context once the activity is destroyed; the click
        // handlers read this field, so they rely on it still being set.
        appContext = null;
    }
}
