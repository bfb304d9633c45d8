/*
 * Dispatches the screen's message codes: 1001 refreshes a view from arg1 and arg2, 1101 rebuilds
 * the list, and 1102 passes on a network status.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

class PreDownLoadUiHandler extends Handler {
    final PreDownLoadActiviry activity;

    PreDownLoadUiHandler(PreDownLoadActiviry activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1001://MSG_BTN_CLICK
                PreDownLoadActiviry.refreshView(activity, msg.arg1, msg.arg2);
                break;
            case 1101://MSG_NET_REQ_BACK
                // arg1 is not read here, so initList() runs whether or not the request produced
                // data.
                activity.initList();
                break;
            case 1102: {//MSG_NET_CHANGED_CALL
                try {
                    // msg.obj must be an Integer; any other value, or an exception from
                    // onNetChangedCall, is caught and ignored.
                    int status = (int) msg.obj;
                    activity.onNetChangedCall(status);
                } catch (Throwable th) {
                }
            }
            break;
            default:
                break;
        }
        super.dispatchMessage(msg);
    }
}
