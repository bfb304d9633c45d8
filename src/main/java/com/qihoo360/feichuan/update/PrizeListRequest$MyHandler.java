/*
 * Relays a worker thread's fetch outcome to the listener on the thread whose Looper this handler
 * was bound to when it was built, turning message codes into the status strings the listener sees.
 */
package com.qihoo360.feichuan.update;

import android.os.Handler;
import android.os.Message;

class PrizeListRequest$MyHandler extends Handler {
    public PrizeListRequest$IHandlePrizeResultListener listener = null;

    private String methodString = null;

    public PrizeListRequest$MyHandler(PrizeListRequest$IHandlePrizeResultListener listener, String method) {
        this.listener = listener;
        this.methodString = method;
    }

    /**
     * Code 10003 carries no body, so the listener gets "2" with null; code 10004 gets "0" with the
     * fetched text. Any other code is ignored.
     */
    public void handleMessage(Message msg) {
        methodString = "-1";

        switch (msg.what) {
            case 10003: { // MSG_GOTO_ERROR_CON
                methodString = "2";

                if (null != listener) {
                    listener.onResult(methodString, (String) msg.obj);
                }
            }
            break;

            case 10004: { // MSG_GOTO_GET_UPDATE
                methodString = "0";

                if (null != listener) {
                    listener.onResult(methodString, (String) msg.obj);
                }
            }
            break;

            default:
                break;
        }

        super.handleMessage(msg);
    }
}
