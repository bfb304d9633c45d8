package com.qihoo360.transfer.ui.activity;

import android.view.View;

class PreDownLoadActiviry$3 implements View.OnClickListener {
    final PreDownLoadActiviry activity;

    PreDownLoadActiviry$3(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
