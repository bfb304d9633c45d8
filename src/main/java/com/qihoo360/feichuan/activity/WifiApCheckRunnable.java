package com.qihoo360.feichuan.activity;

import com.qihoo360.xysdk.wifi.WifiApAdmin;

/** Nudges the hotspot and checks its state again (showTipsWithCheck polls through this). */
class WifiApCheckRunnable implements Runnable {
    final CreateGroupActivity activity;

    WifiApCheckRunnable(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new WifiApAdmin(activity).wakeUpWifiAp();
        activity.showTipsWithCheck();
    }
}
