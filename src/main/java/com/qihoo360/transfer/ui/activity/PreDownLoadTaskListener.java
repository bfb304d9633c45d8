/*
 * Receives DotStub multi-task download callbacks and moves them onto the activity's UI thread.
 * Progress is wrapped in PreDownLoadProgressUpdate and status in PreDownLoadStatusUpdate, both
 * posted with runOnUiThread; the map update and the per-package status callback do nothing.
 */
package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.callback.DownloadMultiTaskListener;

import java.util.Map;

class PreDownLoadTaskListener implements DownloadMultiTaskListener {
    final PreDownLoadActiviry activity;

    PreDownLoadTaskListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void update(Map<String, DotStub.DataBuilder.DataInfo> map) {}

    @Override
    public void updateProgress(DotStub.DataBuilder.DataInfo info) {
        // The callback may arrive on another thread, so view updates are handed to runOnUiThread.
        this.activity.runOnUiThread(new PreDownLoadProgressUpdate(this, info));
    }

    @Override
    public void updateStatus(String pkgName, DotStub.DataBuilder.DataInfo.Status status, int code) {}

    @Override
    public void updateStatus(DotStub.DataBuilder.DataInfo info) {
        this.activity.runOnUiThread(new PreDownLoadStatusUpdate(this, info));
    }
}
