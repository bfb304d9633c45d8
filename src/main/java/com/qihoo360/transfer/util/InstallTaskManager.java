/*
 * Queues app installs and runs them one at a time, telling listeners about progress on the main
 * thread. addInstallTask appends a task only if its package name has not been queued before, and
 * getInstallTask hands tasks out in FIFO order. install carries out one task, trying root, then
 * cloud, then the self path. Progress reaches listeners as handler messages 101 (installing), 102
 * (installed) and 103 (failed). getInstance creates the single instance lazily and starts an
 * InstallTaskWorker bound to it.
 */
package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class InstallTaskManager {

    private static final String TAG = "DownloadTaskManager";

    /**
     * Singleton instance, assigned only inside the synchronized getInstance.
     */
    static InstallTaskManager installTaskMananger;

    public static boolean isStop;

    /**
     * Listeners are called in the order they were added, and a listener added twice is notified
     * twice.
     */
    List<IAppInstallManagerListener> appInstallListenerList = new ArrayList<IAppInstallManagerListener>();

    public void addAppInstallListener(IAppInstallManagerListener listener) {
        if (listener != null) {
            appInstallListenerList.add(listener);
        }
    }

    public void removeAppInstallListener(IAppInstallManagerListener listener) {
        if (listener == null || appInstallListenerList == null || appInstallListenerList.size() <= 0) {
            return;
        }

        // Matches by identity and removes only the first match; the break ends iteration right
        // after the removal.
        for (IAppInstallManagerListener l : appInstallListenerList) {
            if (listener == l) {
                appInstallListenerList.remove(listener);
                break;
            }
        }
    }

    /**
     * Bound to the main looper, so every listener callback below runs on the main thread, whatever
     * thread called install.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            InstallTask task = null;
            // Message 2003 is the only code whose obj is not read as an InstallTask.
            if (2003 != msg.what) {
                task = (InstallTask) msg.obj;
            }

            switch (msg.what) {
                case 101: {
                    for (IAppInstallManagerListener l : appInstallListenerList) {
                        // Listeners are skipped for a task with an empty package name.
                        if (l != null && !TextUtils.isEmpty(task.pkgName)) {
                            l.onAppInstalling(task.pkgName);
                        }
                    }
                }
                    break;
                case 102: {
                    for (IAppInstallManagerListener l : appInstallListenerList) {
                        if (l != null && !TextUtils.isEmpty(task.pkgName)) {
                            l.onAppInstalled(task.pkgName);
                        }
                    }
                }
                    break;
                case 103: {
                    for (IAppInstallManagerListener l : appInstallListenerList) {
                        if (l != null && !TextUtils.isEmpty(task.pkgName)) {
                            l.onAppInstallFailed(task.pkgName);
                        }
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    private LinkedList<InstallTask> installTasks = new LinkedList<InstallTask>();

    /**
     * Package names that have ever been queued. Nothing in this class removes them, so a package
     * is queued at most once per instance.
     */
    Set<String> taskIdSet = new HashSet<String>();

    private InstallTaskManager() {
        super();
    }

    final void install(InstallTask task) {
        // The installing notice is delayed 600 ms, so an install that finishes sooner never
        // reports it; removeMessages below cancels it if it is still pending.
        Message msg = mHandler.obtainMessage();
        msg.what = 101;
        msg.obj = task;
        mHandler.sendMessageDelayed(msg, 600);

        Log.e("INSTALL", "installing>>> " + task.pkgName);
        String type = "self";

        boolean bSuc = false;

        Utils utils = new Utils();
        // Root is tried first, then cloud, then the self path; type records which one ran for the
        // status report.
        if (Utils.isRootSupport()) {
            bSuc = AppDataController.slientInstallApkForRoot(task.filePath);
            type = "root";
        } else if (utils.isCloudSupport()) {
            bSuc = AppDataController.installByCloud(TransferApplication.getInstance(),
                    task.filePath, task.pkgName);
            type = "cloud";
        } else {
            bSuc = AppDataController.installPackageSilently(TransferApplication.getInstance(),
                    task.filePath, task.pkgName);
            type = "self";
        }

        if (bSuc) {
            msg = mHandler.obtainMessage();
            msg.what = 102;
            msg.obj = task;

            // Cancels the delayed 101 for this task so listeners don't hear "installing" after
            // "installed".
            mHandler.removeMessages(101, task);
            mHandler.sendMessage(msg);
            Log.e("INSTALL", "installed>>> " + task.pkgName);

            // The package leaves the app-wide wait collection whether the install succeeds or
            // fails.
            TransferApplication.getInstance().installWaitTasks.remove(task.pkgName);

            QdasUtil.installStatus("Done", task.type, task.pkgName, type);
        } else {
            msg = mHandler.obtainMessage();
            msg.what = 103;
            msg.obj = task;

            mHandler.removeMessages(101, task);
            mHandler.sendMessage(msg);
            Log.e("INSTALL", "installed failed>>> " + task.pkgName);

            TransferApplication.getInstance().installWaitTasks.remove(task.pkgName);

            QdasUtil.installStatus("Failed", task.type, task.pkgName, type);
        }
    }

    // 判断业务APP入口
    public boolean isBussinessApp(String tid) {
        // Stays -1 when tid is not an integer. For example, "abc" and "0" give false, and "12"
        // gives true.
        int id = -1;

        if (TextUtils.isEmpty(tid)) {
            return false;
        }

        try {
            id = Integer.parseInt(tid);
        } catch (Exception e) {
            Log.e(TAG, "[isBussinessApp][Exception]" + e);
        }
        return id > 0;
    }

    public void start() {
        // Each call starts a new worker; getInstance calls this once, when it creates the
        // instance.
        InstallTaskWorker r = new InstallTaskWorker(this);
        r.start();
    }

    public LinkedList<InstallTask> getInstallTasks() {
        return installTasks;
    }

    public static synchronized InstallTaskManager getInstance() {
        if (installTaskMananger == null) {
            installTaskMananger = new InstallTaskManager();
            installTaskMananger.start();
        }
        return installTaskMananger;

    }

    public void addInstallTask(InstallTask task) {
        synchronized (installTasks) {
            // isTaskRepeat also records the name, so the first call for a package queues it and
            // later calls drop it. Locks are taken in the order installTasks, then taskIdSet.
            if (!isTaskRepeat(task.pkgName)) {
                installTasks.addLast(task);
            }
        }
    }

    /**
     * Checks and adds under one lock. Returns false and records id the first time, and true on
     * every later call.
     */
    public boolean isTaskRepeat(String id) {
        synchronized (taskIdSet) {
            if (taskIdSet.contains(id)) {
                return true;
            } else {
                taskIdSet.add(id);
                return false;
            }
        }
    }

    public InstallTask getInstallTask() {
        synchronized (installTasks) {
            // Returns null instead of blocking when the queue is empty.
            if (installTasks.size() > 0) {
                return installTasks.removeFirst();
            } else {
                return null;
            }
        }
    }
}
