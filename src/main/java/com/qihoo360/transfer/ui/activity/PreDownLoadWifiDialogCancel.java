package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PreDownLoadWifiDialogCancel implements DialogInterface.OnCancelListener {
    final PreDownLoadActiviry activity;

    PreDownLoadWifiDialogCancel(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.alertDialog.dismiss();
    }
}
