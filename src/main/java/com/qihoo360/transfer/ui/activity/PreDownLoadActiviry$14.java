package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PreDownLoadActiviry$14 implements DialogInterface.OnCancelListener {
    final PreDownLoadActiviry activity;

    PreDownLoadActiviry$14(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.alertDialog.dismiss();
    }
}
