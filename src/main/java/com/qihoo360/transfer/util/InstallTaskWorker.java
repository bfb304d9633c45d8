package com.qihoo360.transfer.util;

/**
 * The one thread that InstallTaskManager starts: it takes queued install tasks in order and runs
 * each install; while the queue is empty or InstallTaskManager.isStop is set it waits.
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
            if (task != null) {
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
