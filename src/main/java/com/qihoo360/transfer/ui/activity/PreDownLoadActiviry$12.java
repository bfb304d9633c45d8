package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PreDownLoadActiviry$12 implements DialogInterface.OnCancelListener {
    final PreDownLoadActiviry activity;

    PreDownLoadActiviry$12(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.alertDialog.dismiss();
    }
}
