package com.qihoo360.transfer.util;

import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.qihoo360.transfer.TransferApplication;

/**
 * The one thread that InstallTaskManager starts: it takes queued install tasks in order and runs
 * each install; while the queue is empty or InstallTaskManager.isStop is set it waits. A task that
 * comes with a download link and no file goes to the download kit, whose completion
 * DownLoadManager turns into the install.
 */
class InstallTaskWorker extends Thread {
    private static final long IDLE_WAIT_MS = 500;

    final InstallTaskManager manager;

    InstallTaskWorker(InstallTaskManager manager) {
        super("InstallTaskWorker");
        this.manager = manager;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            InstallTask task = InstallTaskManager.isStop ? null : manager.getInstallTask();
            if (task != null && TextUtils.isEmpty(task.filePath) && !TextUtils.isEmpty(task.downloadUrl)) {
                DotStub.DataBuilder.DataInfo info = new DotStub.DataBuilder.DataInfo();
                info.packageName = task.pkgName;
                info.downUrl = task.downloadUrl;
                info.channel = task.channel;
                DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder().excuteByPackageName(info);
            } else if (task != null) {
                manager.install(task);
                continue;
            }
            try {
                Thread.sleep(IDLE_WAIT_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
