/*
 * Runs the help screen: a title bar, the app version label and the problem, feedback and update
 * rows, all three of which onCreate hides. Five quick taps on the version label show a toast with
 * the channel metadata and version code. A tap on the update row sends an update request with
 * iHandlerResult. UpdateResultListener parses the JSON reply and either opens UpdateSelfActivity,
 * fills a SoftItem for a silent update, or posts a delayed toast through mHandler. The nested
 * listeners are static and reach the activity through a field, and onDestroy drops any toast still
 * waiting in mHandler.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.feichuan.update.UpdateRequest;
import com.qihoo360.feichuan.update.UpdateRequest$IHandleUpdateResultListener;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.io.File;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class HelpActivity extends BaseActivity {
    private RelativeLayout menu_back;
    private TextView menu_title;
    private RelativeLayout rlProblem = null;
    private RelativeLayout rlFeedback = null;
    private RelativeLayout rlUpdate = null;
    private TextView tvVersionName = null;
    static String TAG_Result = "UpdateSelf";

    /**
     * time is -1 while no tap window is open. count tallies taps on the version label within that
     * window (see VersionNameTapListener).
     */
    long time = -1;
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter);
        //沉浸式状态栏标志
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(getResources().getString(R.string.privacy_policy_help));

        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String verName = Utils.getAppVersionInfor(HelpActivity.this).versionName;
        tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        tvVersionName.setText(verName);
        tvVersionName.setOnClickListener(new VersionNameTapListener(this));
        rlProblem = (RelativeLayout) findViewById(R.id.rl_problem);
        rlProblem.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays disabled after one tap, since this class never makes it clickable
                // again.
                rlProblem.setClickable(false);
                try {
                    Intent intent = new Intent(HelpActivity.this, FAQActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });
        rlProblem.setVisibility(View.GONE);

        rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rlFeedback.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlFeedback.setClickable(false);
            }
        });
        rlFeedback.setVisibility(View.GONE);

        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlUpdate.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlUpdate.setVisibility(View.GONE);
        // The update row is hidden here; its listener runs only if the row is shown.
        rlUpdate.setOnClickListener(new UpdateRowClickListener(this));
    }

    /**
     * Created with the looper of the thread that builds the activity; it is used to post the
     * delayed toasts, and message 1 is handled as a no-op.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };
    /**
     * Built when the activity is constructed so UpdateRowClickListener can pass it straight to
     * UpdateRequest.itDoInternet.
     */
    UpdateRequest$IHandleUpdateResultListener iHandlerResult = new UpdateResultListener(this);

    @Override
    protected void onDestroy() {
        // Removing all callbacks drops any toast runnable still waiting out its one-second delay,
        // so none runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    static class VersionNameTapListener implements View.OnClickListener {
        final HelpActivity activity;

        VersionNameTapListener(HelpActivity helpActivity) {
            this.activity = helpActivity;
        }

        @Override
        public void onClick(View view) {
            // five taps within five seconds show the channel info
            if (activity.time == -1L) {
                // Trace: tap 1 opens the window and sets count to 1, and taps 2 to 5 within 5000
                // ms of tap 1 bring count to 5. A tap after the window restarts it but sets count
                // to 0, not 1, so five more taps are needed after that one.
                activity.time = System.currentTimeMillis();
                activity.count += 1;
            } else {
                // cl < time means fewer than 5000 ms have passed since the window opened; a window
                // opened at 100000 ms still counts a tap at 104999 ms but not one at 105000 ms.
                long cl = System.currentTimeMillis() - 5000L;
                if (cl < activity.time) {
                    activity.count += 1;
                } else {
                    activity.time = System.currentTimeMillis();
                    activity.count = 0;
                }
            }
            if (activity.count == 5) {
                // Reaching five closes the window, so the next tap starts a fresh count.
                activity.time = -1L;
                activity.count = 0;
                int mVersioncode = Utils.getAppVersionInfor(activity).versionCode;
                String umengChannel = "";
                // Default sdk channel shown when the metadata cannot be read; the Umeng channel
                // defaults to an empty string.
                String downloaderChannel = "300116";
                try {
                    PackageManager mPackageManager = activity.getPackageManager();
                    if (mPackageManager != null) {
                        ApplicationInfo appinfo;
                        appinfo = mPackageManager.getApplicationInfo
                                (activity.getPackageName(),
                                        PackageManager.GET_META_DATA);
                        if (appinfo != null && appinfo.metaData != null) {
                            umengChannel = appinfo.metaData.getString("UMENG_CHANNEL");
                            // toString on a missing DOWNLOADER_CHANNEL key throws, which the catch
                            // below logs; a value already read, such as UMENG_CHANNEL, is kept and
                            // the toast still shows.
                            downloaderChannel = appinfo.metaData.get("DOWNLOADER_CHANNEL").toString();
                        }
                    }
                } catch (Exception e) {
                    Log.e("HelpActivity", "[Exception][onCreate]" + e);
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, "log open Channal = " + umengChannel + "  VersionCode = " + mVersioncode + "   sdkChannel =" + downloaderChannel.toString(), 0).show();
            }
        }
    }

    static class UpdateRowClickListener implements View.OnClickListener {
        final HelpActivity activity;

        UpdateRowClickListener(HelpActivity helpActivity) {
            this.activity = helpActivity;
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(activity, R.string.dialog_checking_update_text, 0).show();
            // The server reply comes back through iHandlerResult.onResult.
            UpdateRequest.itDoInternet(activity.iHandlerResult);
        }
    }

    static class UpdateResultListener implements UpdateRequest$IHandleUpdateResultListener {
        final HelpActivity activity;

        UpdateResultListener(HelpActivity helpActivity) {
            activity = helpActivity;
        }

        @Override
        public void onResult(String status, String result) {
            try {
                Log.e(HelpActivity.TAG_Result, result);
                JSONObject json = new JSONObject(result);
                // A reply with two or fewer top-level keys is treated as empty and dropped without
                // a toast.
                if (json.length() <= 2) {
                    return;
                }
                // Each required key from update through updateLog is checked in turn; a missing
                // one is logged and processing stops with no toast.
                if (!json.has("update")) {
                    Log.e(HelpActivity.TAG_Result, "[json][Not Have][update]");
                } else {
                    boolean isUpdate = json.getBoolean("update");
                    // If this file exists on the device, the update=false check is bypassed and
                    // the reply is processed as if an update were offered.
                    File f = new File("/data/data/com.qihoo360.transfer/files/updateTest.xml");
                    if ((!f.exists()) && (!isUpdate)) {
                        activity.mHandler.postDelayed(new NoUpdateFlagToast(this), 1000L);
                        Log.i(HelpActivity.TAG_Result, "[json][update][false]");
                    } else if (!json.has("apkUrl")) {
                        Log.e(HelpActivity.TAG_Result, "[json][Not Have][apkUrl]");
                    } else {
                        String url = json.getString("apkUrl");
                        if (!json.has("versionCode")) {
                            Log.e(HelpActivity.TAG_Result, "[json][Not Have][versionCode]");
                        } else {
                            int version = json.getInt("versionCode");
                            if (!json.has("versionName")) {
                                Log.e(HelpActivity.TAG_Result, "[json][Not Have][versionName]");
                            } else {
                                String versionName = json.getString("versionName");
                                if (!json.has("appSize")) {
                                    Log.e(HelpActivity.TAG_Result, "[json][Not Have][appSize]");
                                } else {
                                    long fileSize = json.getLong("appSize");
                                    if (!json.has("updateLog")) {
                                        Log.e(HelpActivity.TAG_Result, "[json][Not Have][updateLog]");
                                    } else {
                                        String updateLogCn = json.getString("updateLog");
                                        // updateLogEng and updateLogTW, like md5 further down, are
                                        // read without a has check, so a missing one throws
                                        // JSONException and ends in the failed-server toast.
                                        String updateLogEn = json.getString("updateLogEng");
                                        String updateLogTW = json.getString("updateLogTW");
                                        boolean silenceUpdate = false;
                                        // A missing silenceUpdate key is logged and also ends
                                        // processing, since everything below sits in the else
                                        // branch.
                                        if (!json.has("silenceUpdate")) {
                                            Log.e(HelpActivity.TAG_Result, "[json][Not Have][silenceUpdate]");
                                        } else {
                                            try {
                                                // A value that is not a boolean is logged and leaves
                                                // silenceUpdate false.
                                                silenceUpdate = json.getBoolean("silenceUpdate");
                                            } catch (Throwable e) {
                                                Log.e(HelpActivity.TAG_Result, "[json][Throwable][silenceUpdate]" + e);
                                            }

                                            String silenceUpdateApkName = "";
                                            // appName is optional and stays empty when absent,
                                            // while apkIconUrl below is required.
                                            if (!json.has("appName")) {
                                                Log.e(HelpActivity.TAG_Result, "[json][Not Have][apkName]");
                                            } else {
                                                silenceUpdateApkName = json.getString("appName");
                                            }

                                            if (!json.has("apkIconUrl")) {
                                                Log.e(HelpActivity.TAG_Result, "[json][Not Have][apkIconUrl]");
                                            } else {
                                                String silenceUpdateApkIconUrl = json.getString("apkIconUrl");

                                                int mVersioncode = Utils.getAppVersionInfor(activity).versionCode;
                                                Log.i(HelpActivity.TAG_Result, "[MyVersionCode]" + mVersioncode);

                                                String appMd5 = json.getString("md5");
                                                // Example: local version 10 and remote 12 with
                                                // silenceUpdate false opens UpdateSelfActivity; the
                                                // same with silenceUpdate true takes the SoftItem
                                                // branch; local 12 and remote 12 shows the no-update
                                                // toast whatever silenceUpdate is.
                                                if ((!silenceUpdate) || (mVersioncode >= version)) {
                                                    if (mVersioncode < version) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(activity, UpdateSelfActivity.class);
                                                        // versionCode is passed as a String while fileSize
                                                        // stays a long.
                                                        intent.putExtra("versionCode", version + "");
                                                        intent.putExtra("versionName", versionName);
                                                        intent.putExtra("fileSize", fileSize);
                                                        intent.putExtra("updateLog", updateLogCn);
                                                        intent.putExtra("updateLogEng", updateLogEn);
                                                        intent.putExtra("updateLogTW", updateLogTW);
                                                        intent.putExtra("downUrl", url);
                                                        intent.putExtra("appMd5", appMd5);
                                                        intent.putExtra("appName", silenceUpdateApkName);
                                                        intent.putExtra("apkIconUrl", silenceUpdateApkIconUrl);
                                                        intent.putExtra("silenceUpdate", silenceUpdate);
                                                        activity.startActivity(intent);
                                                    } else
                                                        activity.mHandler.postDelayed(new NoNewerVersionToast(this), 1000L);
                                                } else {
                                                    // Copies the reply into a SoftItem for the silent
                                                    // path, using this app's package name.
                                                    SoftItem softItem = new SoftItem();
                                                    softItem.appdownurl = url;
                                                    softItem.versionCode = version + "";
                                                    softItem.versionName = versionName;
                                                    softItem.appMd5 = appMd5;
                                                    softItem.fileSize = fileSize;
                                                    softItem.pkgname = TransferApplication.getInstance().getPackageName();
                                                    softItem.title = silenceUpdateApkName;
                                                    softItem.flashIconUrl = silenceUpdateApkIconUrl;
                                                    // An empty appName falls back to the new-version
                                                    // title string.
                                                    if (TextUtils.isEmpty(softItem.title)) {
                                                        softItem.title = activity.getString(R.string.titlebar_text_new_version);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any JSON or other exception above, including a reply that is not JSON at all,
                // shows the failed-server toast after one second.
                activity.mHandler.postDelayed(new FailedServerToast(this), 1000L);
                Log.e(HelpActivity.TAG_Result, "[Result][Exception]" + e);
            }
        }

        /**
         * These runnables are posted on mHandler to show a toast one second later;
         * NoUpdateFlagToast and NoNewerVersionToast show the same no-update text.
         */
        static class NoUpdateFlagToast implements Runnable {
            final UpdateResultListener owner;

            NoUpdateFlagToast(UpdateResultListener listener) {
                this.owner = listener;
            }

            @Override
            public void run() {
                Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.dialog_no_update_text), 0).show();
            }
        }

        static class NoNewerVersionToast implements Runnable {
            final UpdateResultListener owner;

            NoNewerVersionToast(UpdateResultListener listener) {
                this.owner = listener;
            }

            @Override
            public void run() {
                Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.dialog_no_update_text), 0).show();
            }
        }

        static class FailedServerToast implements Runnable {
            final UpdateResultListener owner;

            FailedServerToast(UpdateResultListener listener) {
                this.owner = listener;
            }

            @Override
            public void run() {
                Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.failed_server), 0).show();
            }
        }
    }

}
