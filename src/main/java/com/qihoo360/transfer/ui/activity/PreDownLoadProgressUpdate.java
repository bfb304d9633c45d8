package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub;

class PreDownLoadProgressUpdate implements Runnable {
    final PreDownLoadTaskListener listener;
    final DotStub.DataBuilder.DataInfo info;

    PreDownLoadProgressUpdate(PreDownLoadTaskListener listener, DotStub.DataBuilder.DataInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        this.listener.activity.updateWithDownProgress(this.info);
    }
}
