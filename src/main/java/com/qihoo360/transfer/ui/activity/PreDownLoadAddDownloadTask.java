package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub;

/**
 * Hands one listed app to the download kit, with what the market list gave for it.
 */
class PreDownLoadAddDownloadTask implements Runnable {
    final PreDownLoadActiviry activity;
    final PreDownLoadActiviry$DownInfo item;

    PreDownLoadAddDownloadTask(PreDownLoadActiviry activity, PreDownLoadActiviry$DownInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        DotStub.DataBuilder.DataInfo info = new DotStub.DataBuilder.DataInfo();
        info.packageName = item.pkgName;
        info.showName = item.showName;
        info.fileName = item.fileName;
        info.fileSize = item.fileSize;
        info.downUrl = item.downUrl;
        info.iconUrl = item.iconUrl;
        info.versionCode = String.valueOf(item.versionCode);
        activity.multiTaskBuiler.excuteByPackageName(info);
    }
}
