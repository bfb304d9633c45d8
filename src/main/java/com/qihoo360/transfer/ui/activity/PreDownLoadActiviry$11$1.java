package com.qihoo360.transfer.ui.activity;

/**
 * Records the download without the user's go-ahead, so that the kit starts it on Wi-Fi.
 */
class PreDownLoadActiviry$11$1 implements Runnable {
    final PreDownLoadActiviry$11 listener;

    PreDownLoadActiviry$11$1(PreDownLoadActiviry$11 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.multiTaskBuiler.excuteByPackageName(this.listener.item.pkgName, false);
    }
}
