package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PreDownLoadNoNetDialogOk implements DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;

    PreDownLoadNoNetDialogOk(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.alertDialog.dismiss();
    }
}
