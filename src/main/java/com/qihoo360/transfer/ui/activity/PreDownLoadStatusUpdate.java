/*
 * Runs on the UI thread and routes one download update to the activity: DOWN_COMPLETE goes to
 * updateWithDownComplete, and every other status goes to updateWithDownProgress.
 */
package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub;

class PreDownLoadStatusUpdate implements Runnable {
    final PreDownLoadTaskListener listener;
    final DotStub.DataBuilder.DataInfo info;

    PreDownLoadStatusUpdate(PreDownLoadTaskListener listener, DotStub.DataBuilder.DataInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        if (DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE == this.info.status) {
            this.listener.activity.updateWithDownComplete(this.info);
            return;
        }
        this.listener.activity.updateWithDownProgress(this.info);
    }
}
