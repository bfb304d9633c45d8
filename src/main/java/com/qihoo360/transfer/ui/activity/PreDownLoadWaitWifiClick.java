package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.qihoo360.xysdk.wifi.util.GlobalThread;

class PreDownLoadWaitWifiClick implements DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;
    final PreDownLoadActiviry$DownInfo item;

    PreDownLoadWaitWifiClick(PreDownLoadActiviry activity, PreDownLoadActiviry$DownInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalThread.threadExecutor().execute(new PreDownLoadWaitWifiTask(this));
        Toast.makeText(this.activity, this.activity.getString(2131296339), Toast.LENGTH_SHORT).show();
        this.activity.alertDialog.dismiss();
    }
}
