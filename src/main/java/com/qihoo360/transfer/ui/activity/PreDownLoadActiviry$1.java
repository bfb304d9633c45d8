package com.qihoo360.transfer.ui.activity;

/**
 * On return to the screen, checks again which listed apps are installed (off the UI thread).
 */
class PreDownLoadActiviry$1 extends Thread {
    final PreDownLoadActiviry activity;

    PreDownLoadActiviry$1(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.btnStateRefresh();
    }
}
