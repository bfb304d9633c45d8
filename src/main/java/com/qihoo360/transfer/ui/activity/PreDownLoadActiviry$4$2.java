package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub;

class PreDownLoadActiviry$4$2 implements Runnable {
    final PreDownLoadActiviry$4 listener;
    final DotStub.DataBuilder.DataInfo info;

    PreDownLoadActiviry$4$2(PreDownLoadActiviry$4 listener, DotStub.DataBuilder.DataInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        this.listener.activity.updateWithDownProgress(this.info);
    }
}
