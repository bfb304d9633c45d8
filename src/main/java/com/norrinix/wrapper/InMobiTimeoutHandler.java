/*
 * A main-looper handler that fails a requester with 101 when its delayed timeout message arrives.
 * A requester that has already answered only logs.
 */
package com.norrinix.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InMobiTimeoutHandler extends Handler {
    final InMobiAdWrapper wrapper;

    InMobiTimeoutHandler(InMobiAdWrapper wrapper, Looper looper) {
        super(looper);
        this.wrapper = wrapper;
    }

    public void handleMessage(Message message) {
        // This matches the what of 1 and the requester obj set by scheduleTimeout. Posted
        // Runnables run directly and never reach this method.
        if((message.what == 1) && ((message.obj instanceof InMobiAdWrapper$InMobiAdRequester))) {
            ((InMobiAdWrapper$InMobiAdRequester)message.obj).onAdLoadFailedCallback(101, "InMobi time out return");
        }

    }
}
