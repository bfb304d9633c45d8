package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.feichuan.update.UpdateRequest$IHandleUpdateResultListener;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.io.File;

import org.json.JSONObject;

/**
 * Handles the update-check reply as a JSON object. Each required key is checked in turn, and a
 * missing one is only logged, which ends the check without any toast.
 */
class HelpActivity$7 implements UpdateRequest$IHandleUpdateResultListener {
    final HelpActivity activity;

    HelpActivity$7(HelpActivity helpActivity) {
        activity = helpActivity;
    }

    @Override
    public void onResult(String status, String result) {
        // Invalid JSON lands in the catch and shows the server-failure toast. So does a missing
        // updateLogEng, updateLogTW or md5, since these are read without a has check.
        try {
            Log.e(HelpActivity.TAG_Result, result);
            JSONObject json = new JSONObject(result);
            // Objects with two or fewer keys are ignored without any message.
            if (json.length() <= 2) {
                return;
            }
            if (!json.has("update")) {
                Log.e(HelpActivity.TAG_Result, "[json][Not Have][update]");
            } else {
                boolean isUpdate = json.getBoolean("update");
                // If this file exists, the flow goes on to the version checks even when update is
                // false.
                File f = new File("/data/data/com.qihoo360.transfer/files/updateTest.xml");
                if ((!f.exists()) && (!isUpdate)) {
                    // Result toasts are posted to the activity handler with a 1000 ms delay and
                    // are dropped if the activity is destroyed first.
                    activity.mHandler.postDelayed(new com.qihoo360.transfer.ui.activity.HelpActivity$7$1(this), 1000L);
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
                                    String updateLogEn = json.getString("updateLogEng");
                                    String updateLogTW = json.getString("updateLogTW");
                                    boolean silenceUpdate = false;
                                    if (!json.has("silenceUpdate")) {
                                        Log.e(HelpActivity.TAG_Result, "[json][Not Have][silenceUpdate]");
                                    } else {
                                        // A silenceUpdate value that cannot be read as a boolean
                                        // is logged and treated as false.
                                        try {
                                            silenceUpdate = json.getBoolean("silenceUpdate");
                                        } catch (Throwable e) {
                                            Log.e(HelpActivity.TAG_Result, "[json][Throwable][silenceUpdate]" + e);
                                        }

                                        // appName is optional and stays empty when missing.
                                        String silenceUpdateApkName = "";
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
                                            // If not silent and the server is newer,
                                            // UpdateSelfActivity opens. If the server is not
                                            // newer, a no-update toast shows. If silent and newer,
                                            // a SoftItem is built instead. Example: installed 10,
                                            // server 12, silenceUpdate false opens the update
                                            // screen.
                                            if ((!silenceUpdate) || (mVersioncode >= version)) {
                                                if (mVersioncode < version) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(activity, UpdateSelfActivity.class);
                                                    // versionCode travels as a string, while fileSize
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
                                                    activity.mHandler.postDelayed(new com.qihoo360.transfer.ui.activity.HelpActivity$7$2(this), 1000L);
                                            } else {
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
            activity.mHandler.postDelayed(new com.qihoo360.transfer.ui.activity.HelpActivity$7$3(this), 1000L);
            Log.e(HelpActivity.TAG_Result, "[Result][Exception]" + e);
        }
    }
}
