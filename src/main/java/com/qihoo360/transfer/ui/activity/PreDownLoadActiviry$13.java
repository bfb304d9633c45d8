package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PreDownLoadActiviry$13 implements DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;

    PreDownLoadActiviry$13(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.alertDialog.dismiss();
    }
}
