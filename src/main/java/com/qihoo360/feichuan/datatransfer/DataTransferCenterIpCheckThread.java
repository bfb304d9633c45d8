/*
 * Background thread that waits briefly for the device to get a local IP, then always posts message
 * 102 to the center's handler, whether or not an address appeared.
 */
package com.qihoo360.feichuan.datatransfer;

import android.text.TextUtils;

import com.qihoo360.xysdk.vendor.socket.util.IPUtil;

class DataTransferCenterIpCheckThread extends Thread {

    final DataTransferCenter center;

    DataTransferCenterIpCheckThread(DataTransferCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        // 稍等本机IP就绪，再通知handler
        int count = 2;
        if (TextUtils.isEmpty(IPUtil.getLocalIPAddress(true))) {
            while (count-- > 0 && TextUtils.isEmpty(IPUtil.getLocalIPAddress(true))) {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        center.mhandler.sendEmptyMessage(102);

    }
}
