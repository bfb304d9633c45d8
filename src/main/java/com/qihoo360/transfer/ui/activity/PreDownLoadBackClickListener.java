package com.qihoo360.transfer.ui.activity;

import android.view.View;

class PreDownLoadBackClickListener implements View.OnClickListener {
    final PreDownLoadActiviry activity;

    PreDownLoadBackClickListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
