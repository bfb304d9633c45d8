package com.norrinix.wrapper;

import com.norrinix.common.utils.FighterLog;

class InMobiAdWrapper$InMobiAdRequester$1 implements Runnable {
    final InMobiAdWrapper$InMobiAdRequester requester;

    InMobiAdWrapper$InMobiAdRequester$1(InMobiAdWrapper$InMobiAdRequester requester) {
        this.requester = requester;
    }

    /**
     * Exceptions are only logged and no failure response is sent, so the timeout already scheduled
     * answers with code 101.
     */
    public void run() {
        try {
            this.requester.wrapper.dispatchRequest(this.requester, this.requester.adRequest, this.requester.adResponseListener);
        }
        catch(Exception e) {
            FighterLog.error("InMobiAdWrapper" + "", " requestAd Exception : " + e);
        }

    }
}
