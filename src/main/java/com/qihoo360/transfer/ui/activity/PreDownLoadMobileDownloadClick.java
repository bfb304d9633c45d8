/*
 * Queues a PreDownLoadAddDownloadTask for the chosen item on the shared GlobalThread executor,
 * then closes the activity's alert dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.xysdk.wifi.util.GlobalThread;

/**
 * Download on the mobile network as asked.
 */
class PreDownLoadMobileDownloadClick implements DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;
    final PreDownLoadActiviry$DownInfo item;

    PreDownLoadMobileDownloadClick(PreDownLoadActiviry activity, PreDownLoadActiviry$DownInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalThread.threadExecutor().execute(new PreDownLoadAddDownloadTask(this.activity, this.item));
        // This closes activity.alertDialog, not the dialog passed in, so that field has to hold
        // the dialog that was clicked.
        this.activity.alertDialog.dismiss();
    }
}
