package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.xysdk.wifi.util.GlobalThread;

/**
 * Download on the mobile network as asked.
 */
class PreDownLoadActiviry$10 implements DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;
    final PreDownLoadActiviry$DownInfo item;

    PreDownLoadActiviry$10(PreDownLoadActiviry activity, PreDownLoadActiviry$DownInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalThread.threadExecutor().execute(new PreDownLoadActiviry$9(this.activity, this.item));
        this.activity.alertDialog.dismiss();
    }
}
