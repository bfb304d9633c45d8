package com.qihoo360.transfer.ui.activity;

/**
 * Records the download without the user's go-ahead, so that the kit starts it on Wi-Fi.
 */
class PreDownLoadWaitWifiTask implements Runnable {
    final PreDownLoadWaitWifiClick listener;

    PreDownLoadWaitWifiTask(PreDownLoadWaitWifiClick listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.multiTaskBuiler.excuteByPackageName(this.listener.item.pkgName, false);
    }
}
