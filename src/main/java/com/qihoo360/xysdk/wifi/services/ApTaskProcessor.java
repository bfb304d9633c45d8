/*
 * Runs Wi-Fi tasks one after another for a file-transfer link: starting or stopping a hotspot or
 * Wi-Fi Direct group, connecting to a hotspot, and scanning for hotspots. setTargetWifiStatus
 * stores a checked task, either as the current task or in a single "next" slot. A background loop
 * started by startTaskProcessor polls the current task's status. It starts waiting work, cancels
 * finished work once a next task is queued, and promotes the next task when the current one stops.
 * Progress and results come back as numbered messages to handleMessage on this handler's looper,
 * which updates the task status and calls the task's resultCallback. The loop also sends socket
 * heartbeats and closes all sockets once the heartbeat counter runs out.
 */
package com.qihoo360.xysdk.wifi.services;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.wifi.WifiAdmin;
import com.qihoo360.xysdk.wifi.WifiApAdmin;
import com.qihoo360.xysdk.wifi.WifiApManagerAdmin;
import com.qihoo360.xysdk.wifi.direct.WifiDirectCenter;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.util.Collection;

/**
 * The task status is shared by two threads: the loop thread sets STARTING, STOPPING or promotes
 * tasks, and handleMessage on the looper thread sets OK or STOP from results, so each side must
 * leave the status in a value the other one expects.
 */
public class ApTaskProcessor extends Handler {

    private static final String TAG = "ApTaskProcessor";

    // 处理任务线程状态：0表示执行中，1表示正在取消，2表示停止
    /**
     * Wifi任务处理线程：取消操作
     */
    public static final int TASKPROCESSOR_CANCELING = 1;

    /**
     * Wifi任务处理线程：停止
     */

    public static final int TASK_PROCESSOR_STOP = 2;

    /**
     * Wifi任务处理线程：启动
     */
    public static final int TASKPROCESSOR_RUNNING = 0;

    /**
     * 共享圈操作任务状态：等待执行
     */
    public static final int STATUS_TASK_WAITING = 0;
    /**
     * 共享圈操作任务状态：进行中，task状态：由
     * STATUS_TASK_WAITING-->STATUS_TASK_STARTING
     */
    public static final int STATUS_TASK_STARTING = 1;
    /**
     * 共享圈操作任务状态：执行完成，task状态：由STATUS_TASK_STARTING
     * -->STATUS_TASK_OK
     */
    public static final int STATUS_TASK_OK = 2;
    /**
     * 共享圈操作任务状态：正在取消操作，task状态：由
     * STATUS_TASK_OK-->STATUS_TASK_STOPPING
     */
    public static final int STATUS_TASK_STOPPING = 3;
    /**
     * 共享圈操作任务状态：任务结束，可切换到下一个任务
     */
    public static final int STATUS_TASK_STOP = 4;

    /**
     * 空闲任务类型
     */
    public static final int TASK_TYPE_IDLE = 0x00;
    /**
     * AP 操作
     */
    public static final int TASK_TYPE_AP = 0x10;
    /**
     * 连接操作
     */
    public static final int TASK_TYPE_CONNECT = 0x20;

    /**
     * 搜索操作
     */
    public static final int TASK_TYPE_SEARCH = 0x30;

    /**
     * checkTargetStatusInfo has no case for this type, so a task of this type is always rejected
     * by its default branch.
     */
    public static final int TASK_TYPE_HTTP_SHARE = 0x40;
    /**
     * The running number sent as the data of each HEART message; it grows by one per heartbeat
     * sent and is never reset here.
     */
    int mHeartindex = 0;

    /**
     * Created once by getTaskProcessorInstance and returned to every later caller.
     */
    private static ApTaskProcessor mTaskProcessorInstance;

    /**
     * 当前切换目标状态信息
     */
    TargetStatusInfo mCurrentState = null;

    /**
     * 下一切换任务信息
     */
    TargetStatusInfo mNextState = null;

    /**
     * Holds one of the TASKPROCESSOR_* values. startTaskProcessor refuses only while it is
     * RUNNING, so CANCELING (set by stopTaskProcessor) or STOP both allow a new start.
     */
    int mTaskProcessorStatus = TASK_PROCESSOR_STOP;

    /**
     * 任务处理线程具体状态
     */
    private int mTaskProcessorDetailStatus = STATUS_TASK_WAITING;

    /**
     * ap搜索重试次数，超出上限即不再重试
     */
    int searchStateRetryTimes = 0;
    /**
     * Cleared by stopTaskProcessor, and startTaskProcessor does not restore it.
     */
    private Context mContext;

    /**
     * Does the actual hotspot, connect and scan work. Its results arrive as messages on the
     * handler passed to it, and stopTaskProcessor clears it.
     */
    WifiApManagerAdmin mWifiApManagerAdmin;

    /**
     * Set only by the Looper constructor. The Wi-Fi Direct paths in startAP, stopAP and message
     * 1537 therefore need an instance built that way, as getTaskProcessorInstance does.
     */
    private WifiDirectCenter mWifiDirectCenter;

    /**
     * 停止任务处理线程 0代表执行，1代表停止
     */
    private int mIsStopTaskProcessor = 0;

    /**
     * 任务处理线程代数：每次启动或停止时递增，旧线程发现代数变化后退出
     */
    private volatile int mLoopGeneration = 0;

    /**
     * 当前任务结束时会将该值置为0；当有新任务到来时，设置该时间为当前时间
     */
    long taskStartTime = 0;

    private WifiAdmin mWifiAdmin;

    private WifiApAdmin mWifiApAdmin;

    /**
     * Always this object while running. It is passed as the result handler to the admin calls and
     * is the lock the loop shares with the synchronized methods; stopTaskProcessor clears it and
     * startTaskProcessor sets it back.
     */
    ApTaskProcessor selfHandler;

    /**
     * While true, every loop pass runs the heartbeat check; it is cleared after the sockets are
     * closed.
     */
    public static boolean mNeedCheckClose = false;
    /**
     * Picks what happens when the heartbeat runs out: false reports a "NewRecvFailed" failure,
     * true only logs the connected SSID.
     */
    public static boolean mFail = false;

    /**
     * Each constructor leaves the processor stopped with no tasks; nothing is processed until
     * startTaskProcessor runs the loop.
     */
    public ApTaskProcessor(Context context) {
        super();
        this.mContext = context;
        mWifiApManagerAdmin = new WifiApManagerAdmin(mContext);
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        mIsStopTaskProcessor = TASKPROCESSOR_RUNNING;
        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
        selfHandler = this;
        mCurrentState = null;
        mNextState = null;
    }

    public ApTaskProcessor(Context context, Callback callback) {
        super(callback);
        this.mContext = context;
        mWifiApManagerAdmin = new WifiApManagerAdmin(mContext);
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        mIsStopTaskProcessor = TASKPROCESSOR_RUNNING;
        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
        selfHandler = this;
        mCurrentState = null;
        mNextState = null;
    }

    /**
     * The only constructor that also binds the Wi-Fi Direct singleton and gives it the context.
     */
    public ApTaskProcessor(Context context, Looper looper) {
        super(looper);
        this.mContext = context;
        mWifiApManagerAdmin = new WifiApManagerAdmin(mContext);
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        WifiDirectCenter.getInstance().setContext(mContext);
        mWifiDirectCenter = WifiDirectCenter.getInstance();
        mIsStopTaskProcessor = TASKPROCESSOR_RUNNING;
        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
        selfHandler = this;
        mCurrentState = null;
        mNextState = null;
    }

    public ApTaskProcessor(Context context, Looper looper, Callback callback) {
        super(looper, callback);
        this.mContext = context;
        mWifiApManagerAdmin = new WifiApManagerAdmin(mContext);
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        mIsStopTaskProcessor = TASKPROCESSOR_RUNNING;
        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
        selfHandler = this;
        mCurrentState = null;
        mNextState = null;

    }

    /**
     * Builds the instance on the calling thread's looper, so handleMessage runs on that thread.
     * Later calls return the first instance and ignore their context argument.
     */
    public static ApTaskProcessor getTaskProcessorInstance(Context context) {
        synchronized (context) {
            if (mTaskProcessorInstance == null) {
                Looper looper = Looper.myLooper();
                mTaskProcessorInstance = new ApTaskProcessor(context, looper);
            }
        }
        return mTaskProcessorInstance;
    }

    /**
     * Clears any old tasks and starts one polling loop on the shared executor. The loop keeps
     * going only while the generation it captured is still current.
     */
    public synchronized void startTaskProcessor() {
        if (getTaskProcessorStatus() == TASKPROCESSOR_RUNNING) {
            Log.e(TAG, "Task is running.");
        } else {
            mCurrentState = null;
            mNextState = null;
            selfHandler = this;
            mTaskProcessorStatus = TASKPROCESSOR_RUNNING;
            // A later stop or start changes mLoopGeneration. A loop from an earlier start then
            // leaves at its next check, so after a quick stop and start only the newest loop keeps
            // working.
            final int generation = ++mLoopGeneration;
            GlobalThread.threadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        Thread.currentThread().setName("TaskProcessor");
                        while (generation == mLoopGeneration) {
                            // The default pause; only a freshly started AP task keeps the full
                            // 5000 ms, and every other branch sets a shorter one.
                            int sleep_time = 5000;

                            if (mCurrentState != null) {
                                // STARTING and STOPPING have no case of their own and go to the
                                // default branch.
                                switch (mCurrentState.taskStatus) {
                                    case STATUS_TASK_WAITING:
                                        // Marking STARTING before the work begins stops later
                                        // passes from starting it again; results from
                                        // handleMessage later move it to OK or STOP.
                                        mCurrentState.taskStatus = STATUS_TASK_STARTING;
                                        switch (mCurrentState.statusTaskType) {
                                            case TASK_TYPE_AP:
                                                Log.e(TAG, " TaskProcessor: process current state. start TASK_TYPE_AP");
                                                Log.e(TAG, "start AP. Status: " + mCurrentState.taskStatus + " - Type: " + mCurrentState.statusTaskType);
                                                startAP(selfHandler, mCurrentState.shareCircleInfo.isDirectWifi);
                                                break;
                                            case TASK_TYPE_CONNECT:
                                                Log.e(TAG, " TaskProcessor: process current state. start TASK_TYPE_CONNECT");
                                                startWifiConnect(selfHandler);
                                                sleep_time = 1000;
                                                break;
                                            case TASK_TYPE_SEARCH:
                                                Log.e(TAG, " TaskProcessor: process current state. start TASK_TYPE_SEARCH");
                                                startSearchWifi(selfHandler);
                                                sleep_time = 1000;
                                                break;
                                            case TASK_TYPE_IDLE:
                                                Log.e(TAG, " TaskProcessor: process current state. start TASK_TYPE_IDLE");
                                                Log.e(TAG, "change to idle.");
                                                // An idle task finishes at once, so the next pass
                                                // can promote a queued task.
                                                mCurrentState.taskStatus = STATUS_TASK_STOP;
                                                sleep_time = 1000;
                                                break;
                                            // An unknown type stays STARTING; it is left only when
                                            // a next task arrives and the default branch promotes
                                            // it.
                                            default:
                                                sleep_time = 1000;
                                                break;
                                        }
                                        break;
                                    // A task reaches OK only after a successful AP start or scan.
                                    // It keeps running until a next task asks for it to be
                                    // cancelled.
                                    case STATUS_TASK_OK:
                                        if (mNextState != null) {
                                            Log.e(TAG, " find next target state, cancel current state. next statusinfo: " + mNextState.toString());
                                            Log.e(TAG, " find next target state, cancel current state. next task type: " + mNextState.statusTaskType);
                                            // Setting STOPPING first sends later passes to the
                                            // default branch. Since mNextState is still set, the
                                            // pass after this one promotes the next task without
                                            // waiting for a stop result.
                                            mCurrentState.taskStatus = STATUS_TASK_STOPPING;
                                            switch (mCurrentState.statusTaskType) {
                                                case TASK_TYPE_AP:
                                                    Log.e(TAG, " TaskProcessor: process current state cancel. cancel TASK_TYPE_AP");
                                                    Log.e(TAG, "stop AP. Status: " + mCurrentState.taskStatus + " - Type: " + mCurrentState.statusTaskType);
                                                    stopAP(selfHandler);
                                                    break;
                                                case TASK_TYPE_CONNECT:
                                                    Log.e(TAG, " TaskProcessor: process current state cancel. cancel TASK_TYPE_CONNECT");
                                                    disconnectWifi();
                                                    sleep_time = 200;
                                                    break;
                                                case TASK_TYPE_SEARCH:
                                                    Log.e(TAG, "TaskProcessor: process current state cancel. cancel TASK_TYPE_SEARCH");
                                                    // stopSearchWifi posts 773 and then 774 to this
                                                    // handler, so the search ends as STOP when 774 is
                                                    // handled.
                                                    stopSearchWifi();
                                                    sleep_time = 200;
                                                    break;
                                                case TASK_TYPE_IDLE:
                                                    sleep_time = 200;
                                                    break;
                                                default:
                                                    sleep_time = 200;
                                                    break;
                                            }
                                        } else {//当前任务已执行成功，且没有下一个任务，则什么都不做
                                            sleep_time = 1500;
                                        }
                                        break;
                                    case STATUS_TASK_STOP:// 执行完成，进行下一步动作
                                        // This is the same monitor as the synchronized
                                        // setTargetWifiStatus, so a new task cannot be stored
                                        // halfway through this swap.
                                        synchronized (selfHandler) {
                                            // Zeroing these here gives the promoted task its own
                                            // retry count and lets the next queued task start a
                                            // new timestamp.
                                            taskStartTime = 0;//重置taskStartTime
                                            searchStateRetryTimes = 0;//重置搜索次数
                                            if (mNextState != null) {//存在下一个任务
                                                Log.e(TAG, " find next target state, exchange begin. statusinfo: " + mNextState.toString());
                                                Log.e(TAG, " find next target state, exchange begin. next task type: " + mNextState.statusTaskType);
                                                mCurrentState = mNextState;
                                                mNextState = null;
                                                // A short pause so the promoted task starts almost
                                                // at once on the next pass.
                                                sleep_time = 50;
                                            } else {
                                                sleep_time = 1500;
                                            }
                                        }
                                        break;
                                    default:
                                        // Reached for STARTING and STOPPING. A queued task takes
                                        // over at once, and the replaced task gets no cancel call
                                        // from the loop.
                                        synchronized (selfHandler) {
                                            if (mNextState != null) {
                                                Log.e(TAG, " find next target state, exchange begin. statusinfo: " + mNextState.toString());
                                                Log.e(TAG, " find next target state, exchange begin. next task type: " + mNextState.statusTaskType);
                                                mCurrentState = mNextState;
                                                mNextState = null;
                                                sleep_time = 1000;
                                            } else {
                                                sleep_time = 1500;
                                            }
                                        }
                                        break;
                                }
                            } else {
                                sleep_time = 1500;
                            }
                            try {
                                // An interrupt is only logged; the loop carries on, and the
                                // generation check is what stops it.
                                Thread.sleep(sleep_time);
                            } catch (InterruptedException e) {
                                Log.e(TAG, android.util.Log.getStackTraceString(e));
                            }

                            // Utils.mHeart counts down once per pass, and passes last between 50
                            // and 5000 ms. For example, if it starts at 3, three passes leave it
                            // at 2, 1 and 0 and send heartbeats, and the fourth makes it -1 and
                            // closes the sockets.
                            if (mNeedCheckClose) {
                                if (--Utils.mHeart < 0) {
                                    TransferApplication.mErrorIndex++;
                                    if(!mFail){
                                        com.qihoo360.transfer.util.Utils.UploadLogDataAndMsg("NewRecvFailed");
                                        QdasUtil.connectStatus("NewRecvFailed");
                                    }else {
                                        WifiManager wm = (WifiManager) TransferApplication.mContext.getSystemService(Context.WIFI_SERVICE);
                                        WifiInfo info = wm.getConnectionInfo();
                                        if(info != null && !StringUtil.isNullOrEmpty(info.getSSID()))
                                            Log.e(TAG, "Utils.mHeart < 0, ssid=" + info.getSSID());
                                    }
                                    // Every socket is closed and the check is turned off until
                                    // mNeedCheckClose is set again.
                                    SocketManager.getInstance().closeall();
                                    mNeedCheckClose = false;
                                } else if (!SocketManager.getInstance().getIAmServer()) {
                                    SocketMessage so = new SocketMessage();
                                    so.toip = Utils.mRemoteIp;
                                    so.fromip = Utils.mLocalIp;
                                    so.data = "" + mHeartindex++;
                                    so.cmd = "HEART";
                                    SocketManager.getInstance().sendMessage(so);
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Exit:" + android.util.Log.getStackTraceString(e));
                        if (generation == mLoopGeneration) {
                            mTaskProcessorStatus = TASK_PROCESSOR_STOP;
                        }
                    } finally {

                        // Same guard on every exit. After stopTaskProcessor the generation has
                        // changed, so the status stays CANCELING, which still lets
                        // startTaskProcessor run again.
                        if (generation == mLoopGeneration) {
                            mTaskProcessorStatus = TASK_PROCESSOR_STOP;
                        }
                        new Thread(new Runnable() {
                            public void run() {
                            }
                        }).start();
                    }
                }
            });
        }
    }

    /**
     * Advancing the generation ends the loop at its next check, after any sleep in progress. The
     * admins and context cleared here are not recreated by a later startTaskProcessor.
     */
    public void stopTaskProcessor() {
        Log.e(TAG, "stopTaskProcessor");
        mIsStopTaskProcessor = TASKPROCESSOR_CANCELING;
        mTaskProcessorStatus = TASKPROCESSOR_CANCELING;
        mLoopGeneration++;
        mContext = null;
        mWifiApManagerAdmin = null;
        mWifiAdmin = null;
        mWifiApAdmin = null;
        selfHandler = null;
    }

    /**
     * 切换新的目标wifi状态，将状态交给任务处理线程处理
     */
    public synchronized boolean setTargetWifiStatus(TargetStatusInfo info) {
        Log.e(TAG, " TaskProcessor:  begin to set target wifi status. info: " + info.toString());
        // Only one task can wait. With an AP task current and a connect task queued, a later
        // search task replaces the connect task, which is then never run.
        if (checkTargetStatusInfo(info)) {
            if (mCurrentState == null) {
                mCurrentState = info;
                mCurrentState.taskStatus = STATUS_TASK_WAITING;
                Log.e(TAG, " TaskProcessor: set current state. " + " " + mCurrentState.toString());
                Log.e(TAG, " TaskProcessor: set current state task type: " + " " + mCurrentState.statusTaskType);
            } else {
                mNextState = info;
                mNextState.taskStatus = STATUS_TASK_WAITING;
                Log.e(TAG, " TaskProcessor: set next state task type: " + " " + mNextState.statusTaskType);
                // Only the first queued task since the last completion sets the time; the loop
                // puts it back to 0 when the current task stops.
                if (taskStartTime == 0) {
                    taskStartTime = System.currentTimeMillis();
                    Log.e(TAG, "设置taskStartTime： " + taskStartTime);
                }
            }
        } else {
            Log.e(TAG, "checkTargetStatusInfo false");
            return false;
        }
        return true;
    }

    /**
     * 检查新传递进来的属性，3种task 都应检测是否有可回调的 resultCallback
     */
    private boolean checkTargetStatusInfo(TargetStatusInfo info) {
        // Rejects null and unknown types. For AP, connect and search, a rejection also posts that
        // type's failure message (3, 260, 772) to this handler when a task is current. That
        // failure is applied to whichever task is current when it is handled, not to the
        // rejected one. An idle task
        // needs only a callback, and rejecting it posts nothing.
        if (info == null) {
            return false;
        }

        switch (info.statusTaskType) {
            case TASK_TYPE_IDLE:
                if (info.resultCallback != null) {
                    return true;
                } else {
                    return false;
                }

            case TASK_TYPE_AP:

                if (info != null) {
                    // These fields are what startAP and the AP messages read from the current
                    // task.
                    if (info.resultCallback == null || info.shareCircleInfo == null || info.shareCircleInfo.SSID == null) {
                        if (mCurrentState != null) {
                            sendEmptyMessage(3);
                        }
                        return false;
                    }
                }

                return true;
            case TASK_TYPE_CONNECT:
                if (info != null) {
                    // Connecting needs the same fields as an AP task, because startWifiConnect
                    // reads the SSID, key and security type.
                    if (info.resultCallback == null || info.shareCircleInfo == null || info.shareCircleInfo.SSID == null) {
                        if (mCurrentState != null) {
                            sendEmptyMessage(260);
                        }
                        return false;
                    }
                }
                return true;
            case TASK_TYPE_SEARCH:
                if (info != null) {
                    // A scan reads only autoOpenWifi from the task, so only the callback is
                    // required.
                    if (info.resultCallback == null) {
                        if (mCurrentState != null) {
                            sendEmptyMessage(772);
                        }
                        return false;
                    }
                }
                return true;
            default:
                // Any other type, including TASK_TYPE_HTTP_SHARE, is rejected without posting a
                // message.
                return false;
        }
    }

    /**
     * 获取任务处理线程状态
     */

    public int getTaskProcessorStatus() {
        return mTaskProcessorStatus;
    }

    /**
     * 获取任务处理线程的具体状态
     */
    public int getTaskProcessorDetailStatus() {
        // Holds the code of the last progress message handled (for example 770), not a
        // STATUS_TASK_* value; message 1537 stores 2, the same as AP_CREATE_OK.
        return mTaskProcessorDetailStatus;
    }

    /**
     * 启动AP
     */
    final void startAP(Handler handler, boolean hasDirectWifi) {
        Log.e(TAG, "-- ssid: " + mCurrentState.shareCircleInfo.SSID + " 5GAP "
                + mCurrentState.shareCircleInfo.is5GHzWifi);
        // Posting 1 to this handler records the "AP create starting" detail on the looper thread
        // before the work begins.
        sendEmptyMessage(1);
        // In direct mode the phone leaves its Wi-Fi network, drops any old group and turns Wi-Fi
        // on before creating a group. handleMessage treats 1537 as the group being created.
        if (hasDirectWifi) {
            mWifiApManagerAdmin.disconnectWifi(true);
            mWifiDirectCenter.removeGroup();
            mWifiApManagerAdmin.openWifi();
            mWifiDirectCenter.createGroup(mCurrentState.shareCircleInfo, handler);
        } else {
            // On API 26 and up nothing is created and no result is posted, so the task stays
            // STARTING until a queued task replaces it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上不创建热点
                return;
            }
            mWifiApManagerAdmin.closeWifi();
            mWifiApManagerAdmin.openWifiAp(mCurrentState.shareCircleInfo.SSID, mCurrentState.shareCircleInfo.shareKey,
                    mCurrentState.shareCircleInfo.secretType, mCurrentState.autoStop3G, mCurrentState.shareCircleInfo.is5GHzWifi, handler);
        }
    }

    /**
     * 关闭AP
     */
    final void stopAP(Handler handler) {
        // Whether to stop a Direct group is taken from SettingCenter, not from the task's own
        // isDirectWifi flag.
        sendEmptyMessage(4);
        if (SettingCenter.getInstance().getIsDirect()) {
            mWifiDirectCenter.removeGroup(true);
            mWifiApManagerAdmin.closedWifiDirect(handler);
        } else {
            // On API 26 and up the hotspot is left alone and 5 is sent, so handleMessage marks the
            // task STOP and reports onApStopOK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上不关闭热点，直接返回stop成功
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
                return;
            }
            mWifiApManagerAdmin.closeWifiAp(handler);
        }

    }

    /**
     * 开始连接指定热点
     */
    final void startWifiConnect(Handler handler) {
        // The Wi-Fi state is saved before connecting; handleMessage expects the result as 259
        // (connected) or 260 (failed).
        sendEmptyMessage(258);
        mWifiApManagerAdmin.saveWifiState();
        mWifiApManagerAdmin.connectWifi(mCurrentState.shareCircleInfo.SSID, mCurrentState.shareCircleInfo.shareKey, mCurrentState.shareCircleInfo.secretType, handler,
                mCurrentState.autoOpenWifi);
    }

    final void disconnectWifi() {

    }

    /**
     * Used only by message 516. The disconnect runs on the executor, and the result comes back as
     * 263 or 264 with the reason in arg1, which 263 hands to onDisConnectApSuccess.
     */
    private void disconnectWifi(final int disconnectInfo) {
        sendEmptyMessage(262);
        GlobalThread.threadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = disconnectInfo;
                if (mWifiApManagerAdmin.disconnectWifi(true)) {
                    msg.what = 263;
                    sendMessage(msg);
                } else {
                    msg.what = 264;
                    sendMessage(msg);
                }
            }
        });

    }

    /**
     * 开始启动扫描附近热点状态
     */
    final void startSearchWifi(Handler handler) {
        // The scan reports to the handler passed in; handleMessage expects 770 when scanning has
        // started and 772 when it has failed.
        sendEmptyMessage(769);
        mWifiApManagerAdmin.startSearchWifi(handler, mCurrentState.autoOpenWifi);
    }

    /**
     * 结束附近热点扫描
     */
    final void stopSearchWifi() {
        // No scan work is stopped here. Both messages go to the same queue in this order, so a
        // search cancel always ends with 773 and then 774.
        sendEmptyMessage(773);
        sendEmptyMessage(774);

    }

    /**
     * handler 触发函数
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Every message is applied to whatever task is current when it is handled, so a late
        // result from an earlier task updates the task that replaced it.
        Log.e(TAG, "TaskProcessor: Process Message, " + msg.what);
        long sessionID = mCurrentState.sessionID;
        switch (msg.what) {
            // ===============================
            // AP相关消息处理*********************************
            case 1:
                Log.i(TAG, "TaskProcessor: AP_CREATE_STARTING - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 1;
                break;
            case 2:
                Log.i(TAG, "TaskProcessor: AP_CREATE_OK - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 2;
                // While the hotspot is up, a 256 from the admin's listener is turned into message
                // 6 (abnormal AP stop) on this handler.
                mWifiApManagerAdmin.registerApStateChange(new Handler(mContext.getMainLooper()) {
                    @Override
                    public void handleMessage(final Message msg) {
                        switch (msg.what) {
                            case 256:
                                selfHandler.sendEmptyMessage(6);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // OK makes the loop keep the hotspot up until a next task is queued and then call
                // stopAP.
                mCurrentState.taskStatus = STATUS_TASK_OK;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApStartOK(mCurrentState.sessionID, mCurrentState.shareCircleInfo);
                }
                break;
            case 3:
                Log.d(TAG, "TaskProcessor: AP_CREATE_FAILED - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 3;

                // A failure goes straight to STOP, so the loop promotes any queued task on its
                // next pass.
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApStartFailed(sessionID);
                }
                break;
            case 4:
                Log.i(TAG, "TaskProcessor: AP_STOP_STARTING - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 4;
                break;
            case 5:
                Log.e(TAG, "TaskProcessor: AP_STOP_OK - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 5;
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApStopOK(sessionID);
                }
                break;
            case 6:
                Log.e(TAG, "TaskProcessor: AP_STOP_ABNORMAL - SessionID: " + sessionID);
                // An abnormal stop only unregisters the listener and tells the callback; the task
                // status is not changed, so the loop does not promote a queued task from here.
                mWifiApManagerAdmin.unRegisterApStateChange();
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApStopAbnormal(sessionID);
                }
                break;
            case 7:
                Log.e(TAG, "TaskProcessor: AP_STOP_FAILED - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 7;
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApStopFailed(sessionID);
                }
                break;
            // ================================
            // WIFI连接相关消息处理*******************************
            case 258:
                Log.e(TAG, "TaskProcessor: CONNECT_STARTING");
                mTaskProcessorDetailStatus = 258;
                break;
            case 259:
                Log.i(TAG, "TaskProcessor: CONNECT_OK --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 259;
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onConnectApSuccess(sessionID);
                }

                break;
            case 260:
                Log.e(TAG, "TaskProcessor: CONNECT_FAILED --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 260;
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onConnectApFailed(sessionID);
                }
                break;
            case 516:
                Log.e(TAG, "TaskProcessor: DISCONNECT_BY_ABNORMAL");
                mTaskProcessorDetailStatus = 516;
                disconnectWifi(516);
                break;
            case 262:
                Log.i(TAG, "TaskProcessor: DISCONNECT_STARTING --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 262;
                break;
            case 263:
                int disconnectReason = msg.arg1;
                Log.i(TAG, "TaskProcessor: DISCONNECT_OK --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 263;
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onDisConnectApSuccess(sessionID, disconnectReason);
                }
                break;
            case 264:
                Log.e(TAG, "TaskProcessor: DISCONNECT_FAILED --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = 264;
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onDisConnectApFailed(sessionID);
                }
                break;
            case 1537:
                Log.i(TAG, "TaskProcessor: DIRECT_CREATE_OK - SessionID: " + sessionID);
                // A current task without shareCircleInfo, such as a search or idle task, cannot
                // take the group details, so the Direct broadcast listener is removed and nothing
                // else happens.
                if (mCurrentState.shareCircleInfo == null) {
                    mWifiDirectCenter.unregistorBroadCast();
                    break;
                }
                mTaskProcessorDetailStatus = 2;
                // The group's network name and passphrase replace the task's SSID and key, so
                // onApStartOK reports the details the other device must use.
                mCurrentState.shareCircleInfo.shareCircleName = mWifiDirectCenter.getGroupInfo().getNetworkName();
                mCurrentState.shareCircleInfo.SSID = mWifiDirectCenter.getGroupInfo().getNetworkName();
                mCurrentState.shareCircleInfo.shareKey = mWifiDirectCenter.getGroupInfo().getPassphrase();
                mCurrentState.shareCircleInfo.secretType = 20;
                mCurrentState.taskStatus = STATUS_TASK_OK;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApStartOK(mCurrentState.sessionID, mCurrentState.shareCircleInfo);
                }
                break;
            // ================================
            // Wifi搜索相关消息处理******************************
            case 769:
                Log.i(TAG, "TaskProcessor: SEARCH_STARTING");
                mTaskProcessorDetailStatus = 769;
                break;
            case 770:
                Log.i(TAG, "TaskProcessor: SEARCH_OK");
                mTaskProcessorDetailStatus = 770;
                // OK keeps the scan running until a queued task makes the loop call
                // stopSearchWifi.
                mCurrentState.taskStatus = STATUS_TASK_OK;// 任务正确执行完成，等待下一个任务或结束
                // While scanning, 771 from the admin refreshes the list through this handler, and
                // 257 becomes message 776 (abnormal search stop).
                mWifiApManagerAdmin.registerSearch(new Handler(mContext.getMainLooper()) {
                    @Override
                    public void handleMessage(final Message msg) {
                        switch (msg.what) {
                            case 771:
                                mWifiApManagerAdmin.refreshShareCircleList(selfHandler);
                                break;
                            case 257:
                                selfHandler.sendEmptyMessage(776);
                                break;
                            default:
                                break;
                        }
                    }
                });
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApSearchStateOK();
                }
                break;


            case 771:
                // Scan results are passed on only while the search is starting or running; after a
                // stop (773 or 774) they are dropped.
                if (mTaskProcessorDetailStatus == 770 || mTaskProcessorDetailStatus == 769) {
                    if (mCurrentState.resultCallback != null) {
                        mCurrentState.resultCallback.onApSearchNewScanResult((Collection) msg.obj);
                    }
                }

                break;
            case 772:
                Log.e(TAG, "TaskProcessor: SEARCH_FAILED");
                // A failed scan restarts up to three times unless a task is queued: with counts 0,
                // 1 and 2 the task goes back to WAITING and the loop rescans, and the fourth
                // failure, at count 3, ends it. A 772 posted by checkTargetStatusInfo for a
                // rejected search task counts against the current task in the same way.
                if (searchStateRetryTimes < 3 && mNextState == null) {//没有请求下一个任务且重试未超过限制值，则尝试重新搜索
                    mTaskProcessorDetailStatus = 769;
                    mCurrentState.taskStatus = STATUS_TASK_WAITING;//再次等待搜索
                    searchStateRetryTimes++;
                } else {//到此处说明搜索已超过重试上限，或有新的task请求，进行下一步操作
                    searchStateRetryTimes = 0;
                    mTaskProcessorDetailStatus = 772;
                    mCurrentState.taskStatus = STATUS_TASK_STOP;
                    mWifiApManagerAdmin.unRegisterSearch();
                    if (mCurrentState.resultCallback != null) {
                        mCurrentState.resultCallback.onApSearchStateFailed();
                    }
                }
                break;
            case 773:
                Log.i(TAG, "TaskProcessor: SEARCH_STOP_STARTING");
                mTaskProcessorDetailStatus = 773;
                break;
            case 774:
                Log.i(TAG, "TaskProcessor: SEARCH_STOP_OK");
                mTaskProcessorDetailStatus = 774;
                // Unregistering here means the search listener stops sending 771 and 257 after the
                // search ends.
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                mWifiApManagerAdmin.unRegisterSearch();
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApSearchStateExitOK();
                }
                break;
            case 775:
                Log.e(TAG, "TaskProcessor: SEARCH_STOP_FAILED");
                mTaskProcessorDetailStatus = 775;
                // A stop failure ends the task but, unlike 774 and 776, leaves the search listener
                // registered.
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApSearchStateExitFailed();
                }
                break;
            case 776:
                Log.e(TAG, "TaskProcessor: SEARCH_STOP_ABNORMAL");
                mTaskProcessorDetailStatus = 776;
                // Triggered from the search listener's 257. The task stops at once, so any queued
                // task is promoted on the loop's next pass.
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                mWifiApManagerAdmin.unRegisterSearch();
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApSearchStateExitAbnormal();
                }
                break;
            default:
                break;
        }
    }

}
