/*
 * Background task that fetches the prize list and posts either a failure or the text to the
 * handler, so the listener runs on the handler's thread rather than this worker thread.
 */
package com.qihoo360.feichuan.update;

import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

class PrizeListRequest$MyThread implements Runnable {
    private PrizeListRequest$MyHandler mHandler = null;

    public PrizeListRequest$MyThread(PrizeListRequest$MyHandler handler, int folderid) {
        this.mHandler = handler;
    }

    @SuppressWarnings("deprecation")
    public void run() {
        String jSonDataString = PrizeListRequest.connFromQK();

        // An empty string covers both a failed request and an empty body; the handler then reports
        // status "2".
        if (TextUtils.isEmpty(jSonDataString)) {
            Log.e("PrizeListRequest", "[run error]jSonDataString 空");

            // MSG_GOTO_ERROR_CON
            mHandler.sendEmptyMessage(10003);

            return;
        }

        //成功获取的数据 交给Handler所在线程处理
        Message msg = mHandler.obtainMessage();

        msg.what = 10004; // MSG_GOTO_GET_UPDATE
        msg.obj = jSonDataString;

        mHandler.sendMessage(msg);
    }
}
