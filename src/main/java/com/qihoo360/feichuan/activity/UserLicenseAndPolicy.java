/*
 * Opens the user licence or the privacy policy page in whatever app handles a web link, choosing
 * the Chinese or English page from the device's default locale. Callers pass an index into the
 * page arrays, and the page opens through an ACTION_VIEW intent.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class UserLicenseAndPolicy {
    private static final String TAG = "UserLicenseAndPolicy";
    /**
     * Index 0 is the user licence and index 1 is the privacy policy, in the same order in both
     * arrays, so one id selects the same document in either language.
     */
    private static final String[] DEFAULT_PATH = new String[] {
            "http://www.os-vendor.example/docs/fuwuxieyi_en.html",  // LICENSE_USER
            "http://www.os-vendor.example/docs/baohuzhengce_en.html" //POLICY_PRIVACY
    };

    private static final String[] CHINESE_DEFAULT_PATH = new String[] {
            "http://www.os-vendor.example/docs/fuwuxieyi.html",  // LICENSE_USER
            "http://www.os-vendor.example/docs/baohuzhengce.html"  // POLICY_PRIVACY
    };

    /**
     * True for zh_CN and for the bare "zh" language; for example zh_TW matches none of the four
     * tests and gets the English pages.
     */
    public static boolean isChineseLocale() {
        if (Locale.getDefault().equals(Locale.CHINA) ||
                Locale.getDefault().toString().contains("zh_CN") ||
                Locale.getDefault().toString().contains("zh-CN") ||
                Locale.getDefault().equals(Locale.CHINESE)) {
            return true;
        }
        return false;
    }

    /**
     * id must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException here, outside the
     * try block, so it reaches the caller.
     */
    public static void viewLicenseOrPolicy(Context context, int id) {
        String path = "";
        if (isChineseLocale()) {
            path = CHINESE_DEFAULT_PATH[id];
        } else {
            path = DEFAULT_PATH[id];
        }
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "view License Or Policy path is null");
            return;
        }
        // If no app can handle the link, or the launch fails in another way, the error is only
        // logged.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(path));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to view info : ", e);
        }
    }
}
