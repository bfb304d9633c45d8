package com.qihoo360.transfer.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.Utils;

/**
 * Hidden tap counter on the version label that shows channel and version info in a toast.
 */
class HelpActivity$2 implements View.OnClickListener {
    final HelpActivity activity;

    HelpActivity$2(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    @Override
    public void onClick(View view) {
        // five taps within five seconds show the channel info
        if (activity.time == -1L) {
            activity.time = System.currentTimeMillis();
            activity.count += 1;
        } else {
            // A tap more than 5000 ms after the window start restarts the window with count 0, so
            // that tap is not counted. Taps at 0, 1, 2, 3 and 4 s reach 5.
            long cl = System.currentTimeMillis() - 5000L;
            if (cl < activity.time) {
                activity.count += 1;
            } else {
                activity.time = System.currentTimeMillis();
                activity.count = 0;
            }
        }
        // Reaching 5 closes the window (time back to -1) before the info is shown.
        if (activity.count == 5) {
            activity.time = -1L;
            activity.count = 0;
            int mVersioncode = Utils.getAppVersionInfor(activity).versionCode;
            String umengChannel = "";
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
                        downloaderChannel = appinfo.metaData.get("DOWNLOADER_CHANNEL").toString();
                    }
                }
            } catch (Exception e) {
                // Any exception while reading metadata is only logged. The toast shows whatever
                // was read by then.
                Log.e("HelpActivity", "[Exception][onCreate]" + e);
            }
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, "log open Channal = " + umengChannel + "  VersionCode = " + mVersioncode + "   sdkChannel =" + downloaderChannel.toString(), 0).show();
        }
    }
}
