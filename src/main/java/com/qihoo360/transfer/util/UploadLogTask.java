/*
 * Waits, checking every 3 seconds, until Wi-Fi is connected. It then sends the log file paths from
 * Utils.getLogFiles as feedback, with msg prefixed by the app version name, the word auto and the
 * random num drawn in Utils.UploadLogDataAndMsg. It runs on its own thread, and any Throwable,
 * including an interrupt during the sleep, is logged and the upload is dropped.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.feichuan.feedback.AnalyticUtil;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.util.List;

final class UploadLogTask implements Runnable {
    final int num;
    final String msg;

    UploadLogTask(int num, String msg) {this.num = num;this.msg = msg;}

    @Override
    public final void run() {
        try {
            // The loop has no limit, so the thread stays alive until Wi-Fi connects or it is
            // interrupted.
            while (true) {
                if (SystemUtils.isWiFiConnected(TransferApplication.mContext))
                    break;
                Thread.sleep(3000);
            }

            List<String> mFileList = Utils.getLogFiles();
            String versionInfo = com.qihoo360.feichuan.util.OSUtils.getVersionName(TransferApplication.mContext);
            String prefix = versionInfo + " auto num=" + num + ":";
            AnalyticUtil.getInstance().getCustomer(TransferApplication.getInstance().getApplicationContext()).feedback(prefix + msg, mFileList);

        }catch (Throwable t) {
            Log.e("360TransferUtils", "[UploadLogDataAndMsg][Throwable]" + t);
        }
    }
}
