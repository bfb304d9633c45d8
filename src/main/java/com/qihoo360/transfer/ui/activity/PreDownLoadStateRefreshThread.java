package com.qihoo360.transfer.ui.activity;

/**
 * On return to the screen, checks again which listed apps are installed (off the UI thread).
 */
class PreDownLoadStateRefreshThread extends Thread {
    final PreDownLoadActiviry activity;

    PreDownLoadStateRefreshThread(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.btnStateRefresh();
    }
}
