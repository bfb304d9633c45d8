/*
 * Forwards network status changes to the activity's handler as message 1102, dropping callbacks
 * that repeat the last status.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.download.INetStatusListener;

class PreDownLoadNetStatusListener implements INetStatusListener {
    final PreDownLoadActiviry activity;

    PreDownLoadNetStatusListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onNetStatus(int status) {
        if (activity.NET == status) {
            return;
        }

        // NET is updated before posting, so a second call with the same value sends nothing.
        activity.NET = status;
        Message msg = activity.mHandler.obtainMessage();
        msg.what = 1102;//MSG_NET_CHANGED_CALL
        // status is boxed to an Integer, which the handler unboxes for onNetChangedCall.
        msg.obj = status;
        activity.mHandler.sendMessage(msg);
    }
}
