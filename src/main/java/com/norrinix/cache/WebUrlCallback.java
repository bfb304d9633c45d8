/*
 * Opens the web URL that an ad source passes back through onFailed. URLs starting with http: or
 * https: go to the in-app web view activity, and anything else goes to LinkUtils.open. onClicked
 * only logs its string as a failure reason, and onLoaded does nothing.
 */
package com.norrinix.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.norrinix.activities.ReaperWebViewActivity;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.common.utils.LinkUtils;
import com.norrinix.config.ReaperConfig;
import com.norrinix.wrapper.AdCallback;

class WebUrlCallback implements AdCallback {

    final AdCacheManager apkInstaller;

    WebUrlCallback(AdCacheManager installer) {
        apkInstaller = installer;
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onClicked(String s) {
        FighterLog.e("AdCacheManager", "fail when request web url, reason: " + s);
    }

    @Override
    public void onFailed(String s) {
        // A null or empty string leaves nothing to open, so the method returns quietly.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        if (s.startsWith("https:") || s.startsWith("http:")) {
            try {
                Intent data = new Intent(apkInstaller.context, ReaperWebViewActivity.class);
                data.putExtra("show_webview_when_locked", ReaperConfig.SHOW_WEBVIEW_WHEN_LOCKED);
                data.putExtra("url", s);
                data.putExtra("requestCode", 9999);
                // Android requires NEW_TASK when an activity is started from a context that is not
                // an activity. CLEAR_TASK clears the activities already in that task first.
                data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                apkInstaller.context.startActivity(data);
            } catch (Exception e) {
                LinkUtils.open(apkInstaller.context, s);
                e.printStackTrace();
            }
        } else {
            LinkUtils.open(apkInstaller.context, s);
        }
    }
}
