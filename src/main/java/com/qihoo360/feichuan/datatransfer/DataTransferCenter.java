/*
 * Coordinates peer-to-peer file transfer from one Android Service object that the rest of the app
 * reaches through getInstance. It starts the HTTP server and the socket servers or client, sends a
 * selection as a FILE_LIST socket message, and on the receiving side records that list and
 * downloads its files over HTTP. Downloads and thumbnail fetches each run as a chain of one
 * request at a time, guarded by downloadingFileFlag or downloadingFileThumbFlag; each finished or
 * failed request clears its flag and starts the next entry of DataCenter's queue. Per-peer byte
 * totals live in UserCenter's userTotalProgressesMap, and per-file states live in DataCenter's
 * history items and database, which the FILE_RELOAD family of messages updates. Registered
 * listeners are told of progress, completions and failures.
 */
package com.qihoo360.feichuan.datatransfer;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.BusinessImpl;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.DBGlobalThread;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;
import com.qihoo360.xysdk.httpd.client.NanoHTTPClient;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.internal.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTransferCenter extends Service {
    static String TAG = DataTransferCenter.class.getName();
    /**
     * Listeners are kept in registration order, and each broadcast below walks the list in that
     * order. The add and remove methods keep each listener in the list at most once.
     */
    List<DataTransferCallBack> dataTransferCallBacks = new ArrayList<>();
    List<SendOrRecvFileProgressCallback> sendOrRecvFileProgressCallbacks = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs this object. recvFileList posts
     * reStartDownLoad here, so the download chain starts on that thread rather than on the
     * database executor. Messages get only the default handling.
     */
    Handler mhandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    private static final int MAX_USER_GROUP_COUNT = 1;
    private static DataTransferCenter instance;
    private DataTransferCenter.SendOrRecvFileProgressCallback historySendOrRecvFileProgressCallback;
    public boolean isServer = false; // socketServer是否为当前设备的标志
    static public boolean mResponseJION_ADD = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MsgBinder whose getService returns this Service object, so a bound
        // client calls this object's methods directly.
        MsgBinder msgBinder = new MsgBinder();
        return msgBinder;
    }

    /**
     * Compares only by uuid against UserCenter's shared userList and returns at the first match;
     * an empty list gives false. A listed user with a null uuid makes equals throw.
     */
    final boolean checkExistUser(User user) {
        List<User> userList = UserCenter.getInstance().userList;
        for (User user1 : userList) {
            if (user1.uuid.equals(user.uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * After clearing, a fresh list is assigned. Code still holding the old list reference sees it
     * empty, and later additions go to the new list. The null test only guards that field.
     */
    public void clearDataTransferCallBack() {
        if (dataTransferCallBacks != null) {
            dataTransferCallBacks.clear();
            dataTransferCallBacks = new ArrayList<>();
        }
    }

    /**
     * The contains check uses equals, so registering the same listener twice leaves one entry, and
     * that listener is notified once per event.
     */
    public void addDataTransferCallBack(DataTransferCallBack dataTransferCallBack) {
        if (!dataTransferCallBacks.contains(dataTransferCallBack)) {
            dataTransferCallBacks.add(dataTransferCallBack);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void removeDataTransferCallBack(DataTransferCallBack dataTransferCallBack) {
        if (dataTransferCallBacks.contains(dataTransferCallBack)) {
            dataTransferCallBacks.remove(dataTransferCallBack);
        }
    }

    /**
     * Same rules as the DataTransferCallBack list: no duplicates, and notification in registration
     * order.
     */
    public void addSendOrRecvFileProgressCallback(SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback) {
        if (!sendOrRecvFileProgressCallbacks.contains(sendOrRecvFileProgressCallback)) {
            sendOrRecvFileProgressCallbacks.add(sendOrRecvFileProgressCallback);
        }
    }

    public void removeSendOrRecvFileProgressCallback(SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback) {
        if (sendOrRecvFileProgressCallbacks.contains(sendOrRecvFileProgressCallback)) {
            sendOrRecvFileProgressCallbacks.remove(sendOrRecvFileProgressCallback);
        }
    }

    /**
     * Lifecycle events for screens. In this class, reStartDownLoad calls onStartDownLoad on each
     * registered listener.
     */
    public interface DataTransferCallBack {
        public void onStartDownLoad();

        public void onStartSend();

        public void onConnectedServer(User user);

        public void onDisConnectedServer();

        public void onOneClientConnected(User user);

        public void onOneClientDisConnected(User user);

        public void onGroupAddUser(User user);

        public void onRefuseConnect(User user);
    }

    /**
     * Transfer events, fired as follows. onDownFileAdded runs after a received list is stored, and
     * onDownLoadProgress and onDownLoadOK come from the HTTP download callback.
     * onDownLoadOrSendCountProgress fires once per album picture and onDownLoadThumbOK once per
     * fetched thumbnail. onDownLoadFailed fires when a resume is refused, onDownloadDone when the
     * queue is empty or no user is connected, and onReDownloadTaskAdded when files are re-queued.
     * onDownLoadThumbOK has an empty default, so implementers may leave it out.
     */
    public interface SendOrRecvFileProgressCallback {
        public void onDownFileAdded();

        public void onDownLoadProgress(String ip, String fileName, String fileMd5, long totalSize, long currentSize, long speed);

        public void onSendProgress(String ip, String fileName, String fileMd5, long totalSize, long currentSize, long speed);

        public void onDownLoadOrSendCountProgress(String ip, String filePath, String fileMd5, int count, String subFileMd5);

        public default void onDownLoadThumbOK(String ip, String localPath, String fileMd5) {
        }

        public void onDownLoadOK(String ip, String filePath, String fileMd5);

        public void onDownLoadFailed(String fileMd5);

        public void onDownloadDone();

        public void onReDownloadTaskAdded(List<String> list);
    }

    public SendOrRecvFileProgressCallback getHistorySendOrRecvFileProgressCallback() {
        return historySendOrRecvFileProgressCallback;
    }

    /**
     * Holds one extra listener apart from the list. Setting it replaces the previous value, and
     * null clears it.
     */
    public void setHistorySendOrRecvFileProgressCallback(SendOrRecvFileProgressCallback historySendOrRecvFileProgressCallback) {
        this.historySendOrRecvFileProgressCallback = historySendOrRecvFileProgressCallback;
    }

    /**
     * Returned by onBind; getService gives the enclosing instance.
     */
    class MsgBinder extends Binder {
        DataTransferCenter getService() {
            return DataTransferCenter.this;
        }
    }

    /**
     * Creates the shared instance on the first call. The method is synchronized, so two threads
     * calling at once still get one object. Its mhandler binds to the looper of that first
     * caller's thread.
     */
    public static synchronized DataTransferCenter getInstance() {
        if (instance == null) {
            instance = new DataTransferCenter();
        }
        return instance;
    }

    /**
     * Seconds since the epoch at the last setFolderTime call, or 0 until it is first set. It names
     * the folder that CONTACT, CALLLOG and SMS files are saved under.
     */
    private long folderTime;

    public void setFolderTime() {
        folderTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Sets the time lazily if it was never set, so the first receive still gets a folder. Example:
     * a clock of 12,345,678 ms stores 12345 and returns "12345". The value stays the same until
     * setFolderTime runs again, so all such files saved in between share one folder.
     */
    public String getFolderTime() {
        if (folderTime <= 0) {
            setFolderTime();
        }
        return folderTime + "";
    }

    /**
     * Restarts the shared NanoHTTPServer; stopping first replaces a server left running by an
     * earlier call. Every call, whether it succeeds or fails, also sets a new folderTime, so later
     * contact, call log and SMS saves go to a new his folder. Returns false when mIsRunning is not
     * set after start, and the request callback is installed only on success.
     */
    public boolean startHttpServer() {
        NanoHTTPServer.getInstance().stop();
        NanoHTTPServer.getInstance().start();
        setFolderTime();
        if (!NanoHTTPServer.getInstance().mIsRunning) {
            Log.e(TAG, "startHttpServer 失败 >" + NanoHTTPServer.getInstance().getHostname() + "/"
                    + NanoHTTPServer.getInstance().getMyPort());

            return false;
        }
        Log.i(TAG, "startHttpServer  ip=" + NanoHTTPServer.getInstance().getHostname() + " port=" + NanoHTTPServer.getInstance().getMyPort());
        NanoHTTPServer.getInstance().setHttpServerCallback(new DataTransferCenterHttpCallback(this));
        return true;
    }

    /**
     * Stops the socket server through SocketManager; closeServer makes the same call.
     */
    public void stopSocketServer() {
        SocketManager.getInstance().stopServer();
    }

    // 新建socketServer
    public void buildSocketServer() {
        // Both ports share one callback object and one heartbeat payload, so messages arriving on
        // either port are handled alike. isServer is set right after the create calls, whatever
        // their outcome.
        SocketServerCallback serverCallback = new DataTransferCenterSocketServerCallback(this);
        byte[] heartBeatBytes = CharsetUtil.stringToData("ServerHeartBeat", "UTF-8");
        SocketManager.getInstance().createServer(22360, serverCallback, heartBeatBytes);
        SocketManager.getInstance().createServer(22361, serverCallback, heartBeatBytes);
        isServer = true;
    }

    /**
     * Polls on a new thread so the caller is not blocked while the address comes up.
     * buildSocketServer then runs on that polling thread.
     */
    public void prepareBuildSocketServer() {
        new Thread() {
            @Override
            public void run() {
                int count = 0;
                while (true) {
                    if (isInterrupted()) {
                        return;
                    }
                    String localIp = OSUtils.getLocalIpAddress(true);
                    if (!TextUtils.isEmpty(localIp)) {
                        String[] hostIP = localIp.split("\\.");
                        // The socket server is only built on a 192.168.x.x address (or one in the
                        // hotspot or Wi-Fi Direct subnet that xysdk.ap.prefix or xysdk.direct.prefix
                        // sets). The loop checks 7 times, 2 s apart (about 14 s). If no such address
                        // appears, it returns without building anything. An interrupt also ends it.
                        if (hostIP.length == 4 && (hostIP[0].equals("192") && hostIP[1].equals("168") || localIp.startsWith(WifiUtil.apIpPrefix())
                                || localIp.startsWith(WifiUtil.directIpPrefix()))) {
                            Log.i(TAG, "prepareBuildSocketServer hostIP= " + hostIP[0] + "." + hostIP[1] + "." + hostIP[2]);
                            break;
                        }
                    }
                    try {
                        sleep(2000);
                    } catch (Exception e) {
                    }
                    count++;
                    if (count > 6) {
                        return;
                    }
                }
                buildSocketServer();
            }
        }.start();
    }

    /**
     * The client callback is built for this ip, so its replies are tied to this server. isServer
     * becomes false, and startSendFileList passes that flag when it looks up the local address.
     */
    public void connectSocketServer(final String ip) {
        final SocketClientCallback clientCallback = new DataTransferCenterSocketClientCallback(this, ip);
        byte[] heartBeatBytes = CharsetUtil.stringToData("ClientHeartBeat", "UTF-8");
        // Port 22361 is used when CreateGroupActivity.mQrInfo is set and its c exceeds 3000;
        // otherwise 22360 is used. buildSocketServer listens on both ports, so either choice
        // reaches a server built by this class.
        if(CreateGroupActivity.mQrInfo!=null && CreateGroupActivity.mQrInfo.c > 3000) {
            SocketManager.getInstance().connectServer(ip, 22361, 10000, clientCallback, heartBeatBytes);
        }else{
            SocketManager.getInstance().connectServer(ip, 22360, 10000, clientCallback, heartBeatBytes);
        }
        isServer = false;
    }

    /**
     * downLoadId is the value getFileByHttpUrl returned, which startDownLoad stores on the history
     * record.
     */
    public void stopDownload(long downLoadId) {
        NanoHTTPClient.getInstance().stopDownload(downLoadId);

    }

    /**
     * Returns the path itself when it is a regular file. For a directory it returns the first
     * regular file among the direct children, in listFiles order and without recursing. It returns
     * null when the path does not exist or nothing qualifies.
     */
    private File getFirstFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                return file;
            } else if (file.isDirectory()) {
                for (File subFile : file.listFiles()) {
                    if (subFile.exists() && subFile.isFile()) {
                        return subFile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles FILE_RECV_ERR, where msg.data is the failed file's md5. Nothing changes unless a
     * progress entry exists for the sender's ip. The database row gets state 3, and so does the
     * first matching history record. That record is counted through saveSendCountWithType with
     * false, and its size is taken off the peer's total.
     */
    final void recvFileErrMsg(SocketMessage msg) {
        UserTotalProgress userTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(msg.fromip);
        if (userTotalProgress != null) {
            History_FileInfo historyFileInfo = new History_FileInfo();
            historyFileInfo.md5 = msg.data;
            historyFileInfo.state = 3;
            DataCenter.getInstance().getDbOperator().updateFileInfoState(historyFileInfo);
            List<History_Item> history_items = DataCenter.getInstance().getHistoryItems();
            for (History_Item history_item : history_items) {
                if (history_item.dataType == 1 && history_item.fileInfo.md5.equals(msg.data)) {
                    history_item.fileInfo.state = 3;
                    DataCenter.getInstance().saveSendCountWithType(history_item.fileInfo.fileType, false);
                    // Example: a total of 3000 bytes with a failed 1000-byte file leaves 2000.
                    userTotalProgress.totalDownloadSize -= history_item.fileInfo.fileSize;
                    break;
                }
            }
            // updateTaskTime is refreshed even when no history record matched.
            userTotalProgress.updateTaskTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends FILE_RELOAD with the md5 as data. recvReLoadFileMsg reads this md5 from data and
     * answers with FILE_RELOAD_FAILE when it holds no unfinished record for it.
     */
    public void sendReLoadFileMsg(String ip, String fileMd5) {
        SocketMessage mFILE_RELOAD_SEND = new SocketMessage();
        mFILE_RELOAD_SEND.toip = ip;
        mFILE_RELOAD_SEND.fromip = UserCenter.getInstance().getSelf().ipAddr;
        mFILE_RELOAD_SEND.data = fileMd5;
        mFILE_RELOAD_SEND.cmd = "FILE_RELOAD";
        SocketManager.getInstance().sendMessage(mFILE_RELOAD_SEND);

    }

    private void replySendReLoadFileMsg(String ip, String fileMd5) {
        SocketMessage message = new SocketMessage();
        message.toip = ip;
        message.fromip = UserCenter.getInstance().getSelf().ipAddr;
        message.data = fileMd5;
        message.cmd = "FILE_RELOAD_FAILE";
        SocketManager.getInstance().sendMessage(message);
    }

    /**
     * Finds the sender by ip. When several users share that ip the last one wins, and when none
     * does, fromUser stays null. The first history record with this md5 and a state below 4 is
     * reset to 0 and passed to continueDownload for that user, which re-queues it and reports the
     * totals back. If there is no such record, FILE_RELOAD_FAILE goes back with the same md5.
     */
    final void recvReLoadFileMsg(SocketMessage msg) {
        List<User> userList = UserCenter.getInstance().userList;
        User fromUser = null;
        for (User user : userList) {
            if (user.ipAddr.equals(msg.fromip)) {
                fromUser = user;
            }
        }
        boolean hasHistoryFileInfo = false;
        List<History_Item> history_items = DataCenter.getInstance().getHistoryItems();
        for (History_Item mhistory_item : history_items) {
            if (mhistory_item.dataType == 1
                    && mhistory_item.fileInfo.md5.equals(msg.data)
                    && mhistory_item.fileInfo.state < 4) {
                hasHistoryFileInfo = true;
                mhistory_item.fileInfo.state = 0;
                continueDownload(fromUser, mhistory_item);
                break;
            }
        }
        if (!hasHistoryFileInfo) {
            replySendReLoadFileMsg(msg.fromip, msg.data);
        }
    }

    /**
     * Marks the first record with that md5 and a state below 4 as state 5, and tells each progress
     * listener that the file failed. Records at state 4 or above are left alone.
     */
    final void recvReloadFileFailed(SocketMessage msg) {
        List<History_Item> history_items = DataCenter.getInstance().getHistoryItems();
        for (History_Item mhistory_item : history_items) {
            if (mhistory_item.dataType == 1
                    && mhistory_item.fileInfo.md5.equals(msg.data)
                    && mhistory_item.fileInfo.state < 4) {
                mhistory_item.fileInfo.state = 5;
                if (sendOrRecvFileProgressCallbacks != null) {
                    for (SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback : sendOrRecvFileProgressCallbacks) {
                        sendOrRecvFileProgressCallback.onDownLoadFailed(mhistory_item.fileInfo.md5);
                    }
                }
                break;
            }
        }
    }

    /**
     * The data reads "RECV <md5> OK"; for example, md5 abc gives "RECV abc OK". The download
     * callback sends it after each finished file.
     */
    final void sendFileOKMsg(String ip, String fileMd5) {
        String data = "RECV " + fileMd5 + " OK";
        SocketMessage message = new SocketMessage();
        message.toip = ip;
        message.fromip = UserCenter.getInstance().getSelf().ipAddr;
        message.data = data;
        message.cmd = "FILE_RECV_OK";
        SocketManager.getInstance().sendMessage(message);
    }

    /**
     * data is sent as given, unlike sendFileOKMsg, which wraps the md5 in text.
     */
    final void sendFileErrMsg(String ip, String data) {
        SocketMessage message = new SocketMessage();
        message.toip = ip;
        message.fromip = UserCenter.getInstance().getSelf().ipAddr;
        message.data = data;
        message.cmd = "FILE_RECV_ERR";
        SocketManager.getInstance().sendMessage(message);
    }

    /**
     * msg.data is a UserTotalProgress in the JSON that sendReDownFileSizeMsg writes. Its sizes are
     * merged into the sender ip's entry the same way updateProgress merges them: added when an
     * entry exists, copied into a new entry otherwise. createTaskTime is set only while it is
     * still 0, so an ongoing task keeps its start time.
     */
    public void recvReDownFileSizeMsg(SocketMessage msg) {
        Gson gson = new Gson();
        UserTotalProgress oldUserTotalProgress = gson.fromJson(msg.data, UserTotalProgress.class);
        // 开始传输，同时更新任务创建时间和任务更新时间
        long now = System.currentTimeMillis();
        UserTotalProgress userTotalProgress = null;
        userTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(msg.fromip);

        if (userTotalProgress == null) {
            UserTotalProgress userTotalProgress2 = new UserTotalProgress();
            userTotalProgress2.ip = msg.fromip;
            if (userTotalProgress2.createTaskTime == 0) {
                userTotalProgress2.createTaskTime = now;
            }
            userTotalProgress2.updateTaskTime = now;
            userTotalProgress2.currentDownloadSize = oldUserTotalProgress.currentDownloadSize;
            userTotalProgress2.totalDownloadSize = oldUserTotalProgress.totalDownloadSize;
            UserCenter.getInstance().userTotalProgressesMap.put(msg.fromip, userTotalProgress2);
        } else {
            userTotalProgress.totalDownloadSize += oldUserTotalProgress.totalDownloadSize;
            userTotalProgress.currentDownloadSize += oldUserTotalProgress.currentDownloadSize;
            if (userTotalProgress.createTaskTime == 0) {
                userTotalProgress.createTaskTime = now;
            }
            userTotalProgress.updateTaskTime = now;
        }
    }

    /**
     * Serialises the whole progress object with Gson. continueDownload sends the bytes already
     * held and the full size of the re-queued files, and the receiving entry grows by them.
     */
    public void sendReDownFileSizeMsg(String ip, UserTotalProgress userTotalProgress) {
        Gson gson = new Gson();
        String userTotalProgressJson = gson.toJson(userTotalProgress);
        SocketMessage message = new SocketMessage();
        message.toip = ip;
        message.fromip = UserCenter.getInstance().getSelf().ipAddr;
        message.data = userTotalProgressJson;
        message.cmd = "FILE_RELOAD_PROGRESS";
        SocketManager.getInstance().sendMessage(message);
    }

    /**
     * The list goes out as a JSON array of md5 strings, for example ["a1","b2"];
     * recvSyncFileStateListMsg reads the same shape.
     */
    public void sendSyncFileStateListMsg(String ip, List<String> list) {
        Gson gson = new Gson();
        String listJson = gson.toJson(list);
        SocketMessage message = new SocketMessage();
        message.toip = ip;
        message.fromip = UserCenter.getInstance().getSelf().ipAddr;
        message.data = listJson;
        message.cmd = "FILE_RELOAD_SYNC_LIST_STATE";
        SocketManager.getInstance().sendMessage(message);
    }

    /**
     * Every history record whose md5 is in the list is reset to state 0 whatever its previous
     * state, so a finished or failed file shows as pending again. Listeners hear
     * onReDownloadTaskAdded only for a non-empty list. Data that is not a JSON array makes
     * getAsJsonArray throw.
     */
    public void recvSyncFileStateListMsg(SocketMessage msg) {
        Gson gson = new Gson();
        JsonElement jsonElement = new JsonParser().parse(msg.data);
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        List<String> list = new ArrayList<>();
        for (JsonElement objElement : jsonArray) {
            list.add(gson.fromJson(objElement, String.class));
        }
        List<History_Item> history_items = DataCenter.getInstance().getHistoryItems();
        for (History_Item mhistory_item : history_items) {
            for (String fileMd5 : list) {
                if (mhistory_item.dataType == 1
                        && mhistory_item.fileInfo.md5.equals(fileMd5)) {
                    mhistory_item.fileInfo.state = 0;
                }
            }
        }

        if (sendOrRecvFileProgressCallbacks != null) {
            if (list.size() > 0) {
                for (SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback : sendOrRecvFileProgressCallbacks) {
                    sendOrRecvFileProgressCallback.onReDownloadTaskAdded(list);
                }
            }
        }
    }

    /**
     * Handles the receiver side of FILE_LIST. The acknowledgement goes out at once on the calling
     * thread, before any parsing. The group and its files are then stored and queued on the
     * DBGlobalThread executor, so the caller is not held up by database writes.
     */
    public void recvFileList(SocketMessage msg) {
        DataCenter.getInstance().initRecvDataObj();
        DataCenter.getInstance().showRedPoint = true;

        SocketMessage message = new SocketMessage();
        message.toip = msg.fromip;
        message.fromip = UserCenter.getInstance().getSelf().ipAddr;
        message.data = "RECV_LIST_OK";
        message.cmd = "FILE_LIST_RECV";
        SocketManager.getInstance().sendMessage(message);
        DBGlobalThread.threadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                final History_GroupInfo groupInfo = new Gson().fromJson(msg.data, History_GroupInfo.class);

                // Type and time are overwritten locally, and each file below copies the same time.
                groupInfo.type = "recv";
                groupInfo.time = System.currentTimeMillis();
                DataCenter.getInstance().getDbOperator().saveGroupInfo(groupInfo);

                for (History_FileInfo fileInfo1 : groupInfo.fileInfos) {
                    fileInfo1.createTime = groupInfo.time;
                    fileInfo1.type = "recv";
                    fileInfo1.downloadSize = 0L;
                    fileInfo1.groupMd5 = groupInfo.md5;
                    // The save path is built from the sender's file name under the folder for its
                    // type; resolveSavePath keeps the path inside that folder.
                    fileInfo1.savePath = resolveSavePath(getSavePath(fileInfo1.fileType), fileInfo1.fileName);
                    File file = new File(fileInfo1.savePath);
                    // A file already on disk at exactly the announced size gets state 4 and is not
                    // queued for download, though it still gets a thumbnail request and counts in
                    // the receive totals. Example: a 2048-byte file found with 2048 bytes is
                    // skipped. Found with 1000 bytes, it gets state 0 and is queued with
                    // downloadSize 0, which startDownLoad treats as a fresh transfer.
                    if (file.exists() && file.length() == fileInfo1.fileSize) {
                        fileInfo1.state = 4;
                    } else {
                        fileInfo1.state = 0;
                    }
                }
                DataCenter.getInstance().getDbOperator().saveFileInfos(groupInfo.fileInfos);
                // The list is counted and queued, the screens are told, and its download starts on
                // mhandler's thread, where the HTTP requests post their progress.
                for (History_FileInfo fileInfo1 : groupInfo.fileInfos) {
                    DataCenter.getInstance().changeRecvDataObj(fileInfo1);
                    DataCenter.getInstance().addFileThumbToRecvList(fileInfo1);
                    if (fileInfo1.state == 0) {
                        DataCenter.getInstance().addFileToRecvList(fileInfo1);
                    }
                }
                DataCenter.getInstance().refreshAllHistoryItemFromDB();
                for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                    callback.onDownFileAdded();
                }
                mhandler.post(() -> reStartDownLoad());

                startDownLoadThumb();
            }
        });
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that a sibling folder with a longer name does not pass. Example: dir /s/Pictures with
     * name x gives /s/Pictures/x, which starts with /s/Pictures/, while /s/Pictures2/x does not.
     * An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator;
            }
            return new File(dir, name).getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tries the name as given, then only its last path part, then an md5 of the whole name.
     * Example: "../x.jpg" resolves outside saveDir, so "x.jpg" is used. A name whose last part
     * still escapes, such as "..", becomes its md5. A null name becomes the string "null" first.
     */
    private static String resolveSavePath(String saveDir, String fileName) {
        File dir = new File(saveDir);
        String name = String.valueOf(fileName);
        if (!isInsideDir(dir, name)) {
            name = new File(name).getName();
            if (!isInsideDir(dir, name)) {
                name = Md5Util.md5(String.valueOf(fileName));
            }
        }
        return saveDir + File.separator + name;
    }

    /**
     * These hold the minute-level folder name of the last merged send and how many merged folders
     * were already made in that minute, so names within one minute stay distinct.
     */
    private String lastCreateDirTime = "";
    private int currentDirCount = 0;

    /**
     * Handles the sender side. For each connected user it builds one send group from
     * DataCenter.selectedList, stores it in the database and history, and adds its bytes to that
     * user's progress entry. It then sends the group as FILE_LIST. The selection list itself is
     * changed: export paths are filled in, and with five or more images a DIR_ALBUM entry is
     * inserted.
     */
    public void startSendFileList() {//图片合并发送，文件名为目录名
        Log.i(TAG, "startSendFileList");
        List<FileBaseInfo> fileList = DataCenter.getInstance().selectedList;

        // Contacts, messages and call log go out as the export files that BusinessImpl writes.
        BusinessImpl business = new BusinessImpl();
        FastTransferApplication context = FastTransferApplication.getInstance();
        // Each selected item is also appended to sSendFileList. For CONTACT and CALLLOG, the
        // generated export file replaces the path and size. SMS is read with getAllSms, and then
        // mmssmsexport.zip from the cache directory is used. A null export keeps the original path
        // and size.
        for (FileBaseInfo fileInfo : fileList) {
            File export = null;
            if (fileInfo.fileType.equals("CONTACT")) {
                export = business.genContactFile(context, business.getAllContact(context));
            } else if (fileInfo.fileType.equals("SMS")) {
                business.getAllSms(context);
                export = new File(com.qihoo360.transfer.util.Utils.getCacheDir(context), "mmssmsexport.zip");
            } else if (fileInfo.fileType.equals("CALLLOG")) {
                export = business.genCallLogFile(context, business.getAllCalllog(context));
            }
            if (export != null) {
                fileInfo.filePath = export.getAbsolutePath();
                fileInfo.fileSize = export.length();
            }
            DataCenter.getInstance().sSendFileList.add(fileInfo);
        }

        // Collects md5 and dateTaken pairs for images and videos. It is declared once for the
        // whole send, so entries added for earlier users stay in it for later ones.
        JSONArray imagejsonArray = new JSONArray();
        List<FileBaseInfo> mEimList = new ArrayList<>();
        int imageFileCount = 0;
        long imageFileSize = 0l;

        for (FileBaseInfo fileBaseInfo : fileList) {
            if (fileBaseInfo.fileType.equals("IMAGE")) {
                imageFileCount++;
                imageFileSize = imageFileSize + fileBaseInfo.fileSize;
                mEimList.add(fileBaseInfo);
            }
        }

        String folderMd5 = "";
        // Five or more images are merged under one DIR_ALBUM entry. Its name is the current
        // minute, its size is the sum of the images, and its md5 is an md5 of the current time in
        // ms. With four or fewer, images go out one by one.
        if (imageFileCount >= 5) {
            //get the timestamp
            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmm");
            String mCreateDirTime = formatter.format(curDate);
            String dirName = mCreateDirTime;
            folderMd5 = Md5Util.md5("" + System.currentTimeMillis());
            // Repeat sends in the same minute get _1, _2 and so on. A new minute resets the count,
            // so its first folder has no suffix.
            if (mCreateDirTime.equals(lastCreateDirTime)) {
                currentDirCount++;
                dirName += ("_" + currentDirCount);
            } else {
                currentDirCount = 0;
            }
            lastCreateDirTime = mCreateDirTime;

            FileBaseInfo mergerFileInfo = new FileBaseInfo();
            mergerFileInfo.fileName = dirName;
            mergerFileInfo.filePath = dirName;
            mergerFileInfo.fileSize = imageFileSize;
            mergerFileInfo.fileType = "DIR_ALBUM";
            mergerFileInfo.fileDisplayName = dirName;

            // The album goes after all CONTACT, SMS, CALLLOG, ALBUM and IMAGE entries, wherever
            // they sit in the list. Example: [CONTACT, IMAGE x5, VIDEO] counts 6, so DIR_ALBUM
            // lands at index 6, just before the VIDEO.
            int insertposition = 0;
            for (int insertPos = 0; insertPos < fileList.size(); insertPos++) {
                FileBaseInfo fileToMerge = fileList.get(insertPos);
                if (!TextUtils.isEmpty(fileToMerge.fileType)) {
                    if (fileToMerge.fileType.equals("CONTACT")
                            || fileToMerge.fileType.equals("SMS")
                            || fileToMerge.fileType.equals("CALLLOG")
                            || fileToMerge.fileType.equals("ALBUM")
                            || fileToMerge.fileType.equals("IMAGE")) {
                        insertposition++;
                    }
                }
            }
            fileList.add(insertposition, mergerFileInfo);
        }

        String selfId = OSUtils.getUUID(FastTransferApplication.getInstance());
        String lastUuid = null;
        List<User> userList = UserCenter.getInstance().userList;
        for (User user : userList) {
            if (!StringUtil.isNullOrEmpty(lastUuid) && lastUuid.equals(user.uuid)) {
                UserCenter.getInstance().userList.remove(user);
                continue;
            }
            lastUuid = user.uuid;
            long groupTime = System.currentTimeMillis();
            History_GroupInfo groupInfo = new History_GroupInfo();
            groupInfo.type = "send";
            groupInfo.fromUserId = UserCenter.getInstance().getSelf().userId;
            groupInfo.toUserId = user.userId;
            groupInfo.time = groupTime;
            // The group md5 comes from this device's UUID and the millisecond time. Every file md5
            // in the group is derived from it below.
            groupInfo.md5 = Md5Util.md5(selfId + groupTime);
            DataCenter.getInstance().getDbOperator().saveGroupInfo(groupInfo);
            List<History_FileInfo> dbFileList = new ArrayList<>();
            List<History_FileInfo> sendFileList = new ArrayList<>();
            int i = 0;
            long totalSize = 0;
            for (FileBaseInfo fileBaseInfo : fileList) {
                i++;
                History_FileInfo fileInfo = new History_FileInfo();
                fileInfo.fileName = fileBaseInfo.fileName;
                fileInfo.filePath = fileBaseInfo.filePath;
                fileInfo.fileSize = fileBaseInfo.fileSize;
                fileInfo.fileDisplayName = fileBaseInfo.fileDisplayName;
                fileInfo.fileType = fileBaseInfo.fileType;
                fileInfo.fileThumbUrl = "";
                fileInfo.savePath = "";
                fileInfo.sendPath = fileBaseInfo.filePath;
                fileInfo.createTime = groupTime;
                fileInfo.type = "send";
                fileInfo.state = 0;
                fileInfo.subDownCount = "0";
                fileInfo.subTotalCount = "0";
                fileInfo.groupMd5 = groupInfo.md5;//与fileInfo.md5 区分
                // i counts from 1 over the whole list, including the DIR_ALBUM entry. File md5s
                // are therefore md5(group md5 + "1"), md5(group md5 + "2"), and so on in list
                // order.
                fileInfo.md5 = Md5Util.md5(groupInfo.md5 + i);
                fileInfo.ownerIp = UserCenter.getInstance().getSelf().ipAddr;
                fileInfo.ownerPort = UserCenter.getInstance().getSelf().httpPort;
                fileInfo.fromUserId = UserCenter.getInstance().getSelf().userId;
                fileInfo.toUserId = user.userId;
                fileInfo.parentMd5 = "";//只有相册目录中的文件才有，其它默认为空
//关联图片是否换成图片的开始拍照时间
                if (fileInfo.fileType.equals("IMAGE")) {
                    ImageInfo imageInfo = (ImageInfo) fileBaseInfo;
                    if (imageInfo.dateTaken > 0) {
                        fileInfo.data = "" + imageInfo.dateTaken;
                        try {
                            JSONObject json = new JSONObject();
                            json.put("md5", fileInfo.md5);
                            json.put("dateTaken", fileInfo.data);
                            imagejsonArray.put(json);
                        } catch (Throwable e) {
                            Log.e(TAG, "[put_DATA_TAKEN][Throwable]" + e);
                        }
                    }
                }
                //关联视频是否换成拍摄的开始时间
                if (fileInfo.fileType.equals("VIDEO")) {
                    VideoInfo videoInfo = (VideoInfo) fileBaseInfo;
                    if (videoInfo.dateTaken > 0) {
                        fileInfo.data = "" + videoInfo.dateTaken;
                        try {
                            JSONObject json = new JSONObject();
                            json.put("md5", fileInfo.md5);
                            json.put("dateTaken", fileInfo.data);
                            imagejsonArray.put(json);
                        } catch (Throwable e) {
                            Log.e(TAG, "[put_DATA_TAKEN][Throwable]" + e);
                        }
                    }
                }
                // For an ALBUM, the pictures come from allImageListMap under the album's file
                // name. Each becomes a child record with parentMd5 set to the album md5, groupMd5
                // "sub", and md5 equal to md5(album md5 + "_" + n), counting n from 1. The
                // children are written to the database on the DB executor but are not sent, and
                // subTotalCount carries their number.
                if (fileInfo.fileType.equals("ALBUM")) {
                    int subI = 0;
                    List<History_FileInfo> subDbFileList = new ArrayList<>();

                    List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(fileInfo.fileName);
                    if (imageList != null && imageList.size() > 0) {
                        for (ImageInfo subImageInfo : imageList) {
                            subI++;
                            History_FileInfo subImageFileInfo = new History_FileInfo();
                            subImageFileInfo.parentMd5 = fileInfo.md5;
                            subImageFileInfo.fileName = subImageInfo.fileName;
                            subImageFileInfo.filePath = subImageInfo.filePath;
                            subImageFileInfo.fileSize = subImageInfo.fileSize;
                            subImageFileInfo.fileDisplayName = subImageInfo.fileDisplayName;
                            subImageFileInfo.fileType = subImageInfo.fileType;
                            subImageFileInfo.fileThumbUrl = "";
                            subImageFileInfo.savePath = "";
                            subImageFileInfo.sendPath = subImageInfo.filePath;
                            subImageFileInfo.createTime = groupTime;
                            subImageFileInfo.type = "send";
                            subImageFileInfo.state = 0;
                            subImageFileInfo.subDownCount = "0";
                            subImageFileInfo.subTotalCount = "0";
                            subImageFileInfo.groupMd5 = "sub";
                            subImageFileInfo.ownerIp = UserCenter.getInstance().getSelf().ipAddr;
                            subImageFileInfo.ownerPort = UserCenter.getInstance().getSelf().httpPort;
                            subImageFileInfo.md5 = Md5Util.md5(fileInfo.md5 + "_" + subI);
//关联图片是否换成图片的开始拍照时间
                            if (subImageInfo.dateTaken > 0) {
                                subImageFileInfo.data = "" + subImageInfo.dateTaken;
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("md5", subImageFileInfo.md5);
                                    json.put("dateTaken", subImageFileInfo.data);
                                    imagejsonArray.put(json);
                                } catch (Throwable e) {
                                    Log.e(TAG, "[put_DATA_TAKEN][Throwable]" + e);
                                }
                            }
                            subImageFileInfo.fromUserId = UserCenter.getInstance().getSelf().userId;
                            subImageFileInfo.toUserId = user.userId;
                            subDbFileList.add(subImageFileInfo);

                        }

                        DBGlobalThread.threadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                DataCenter.getInstance().getDbOperator().saveFileInfos(subDbFileList);
                            }
                        });
                        fileInfo.subTotalCount = "" + imageList.size();
                    }

                }
                // The DIR_ALBUM entry takes the folder md5 that its images point to, the image
                // count, and the first image's path as its thumbnail. It is left out of totalSize
                // because each image adds its own size. Example: five 100-byte images add 500, and
                // the album's 500 is not counted again.
                if (fileBaseInfo.fileType.equals("DIR_ALBUM")) {
                    fileInfo.md5 = folderMd5;
                    fileInfo.subTotalCount = String.valueOf(imageFileCount);
                    fileInfo.fileThumbUrl = mEimList.get(0).filePath;
                } else
                    totalSize += fileBaseInfo.fileSize;
                // For these types subTotalCount carries BaseDataInfo's dataCount, so the entry
                // must be a BaseDataInfo or the cast throws.
                if (fileBaseInfo.fileType.equals("CONTACT")
                        || fileBaseInfo.fileType.equals("SMS")
                        || fileBaseInfo.fileType.equals("CALLLOG")
                        || fileBaseInfo.fileType.equals("AppFlash")) {
                    fileInfo.subTotalCount = "" + ((BaseDataInfo) fileBaseInfo).dataCount;
                }
                // Merged images point at the folder md5 and are saved to the database but not put
                // in the sent list, so the FILE_LIST data holds only the DIR_ALBUM entry for them.
                if (imageFileCount >= 5 && fileBaseInfo.fileType.equals("IMAGE")) {
                    fileInfo.parentMd5 = folderMd5;
                    fileInfo.groupMd5 = "sub";
                } else {
                    sendFileList.add(fileInfo);
                }
                dbFileList.add(fileInfo);
            }

            // The md5 and dateTaken pairs travel as one extra SelfData file written to
            // imageJson.dat in the app files directory. It takes the next index after the list, so
            // its md5 is md5(group md5 + (list size + 1)), and its size counts toward the total.
            if (imagejsonArray.length() > 0) {
                File mImageJson = null;

                String data;
                data = imagejsonArray.toString();
                mImageJson = new File(TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "//imageJson.dat");
                FileUtils.writeJsonToFile(data, mImageJson);
                i++;
                History_FileInfo fileInfo = new History_FileInfo();
                fileInfo.fileName = "imageJson";
                fileInfo.filePath = mImageJson.getPath();
                fileInfo.fileSize = mImageJson.length();
                fileInfo.fileDisplayName = "imageJson";
                fileInfo.fileType = "SelfData";
                fileInfo.fileThumbUrl = "";
                fileInfo.savePath = "";
                fileInfo.sendPath = mImageJson.getPath();
                fileInfo.createTime = groupTime;
                fileInfo.type = "send";
                fileInfo.state = 0;
                fileInfo.subDownCount = "0";
                fileInfo.subTotalCount = "0";
                fileInfo.groupMd5 = groupInfo.md5;//与fileInfo.md5 区分
                fileInfo.md5 = Md5Util.md5(groupInfo.md5 + i);
                fileInfo.ownerIp = UserCenter.getInstance().getSelf().ipAddr;
                fileInfo.ownerPort = UserCenter.getInstance().getSelf().httpPort;
                fileInfo.fromUserId = UserCenter.getInstance().getSelf().userId;
                fileInfo.toUserId = user.userId;
                fileInfo.parentMd5 = "";//只有相册目录中的文件才有，其它默认为空
                totalSize += mImageJson.length();

                sendFileList.add(fileInfo);
                dbFileList.add(fileInfo);
            }

            // All records, merged images included, are stored. Only sendFileList is serialised, so
            // groupInfo.fileInfos is replaced just before toJson.
            DataCenter.getInstance().getDbOperator().saveFileInfos(dbFileList);
            groupInfo.fileInfos = sendFileList;
            String fileJson = new Gson().toJson(groupInfo);

            // A progress entry starts at zero the first time a user's ip is seen. After that, each
            // send adds its bytes to the same totalDownloadSize, so consecutive sends to one peer
            // accumulate.
            if (!UserCenter.getInstance().userTotalProgressesMap.containsKey(user.ipAddr)) {
                UserTotalProgress userTotalProgress = new UserTotalProgress();
                userTotalProgress.ip = user.ipAddr;
                userTotalProgress.userid = "";
                userTotalProgress.currentDownloadSize = 0L;
                userTotalProgress.totalDownloadSize = 0L;
                UserCenter.getInstance().userTotalProgressesMap.put(user.ipAddr, userTotalProgress);
            }
            UserTotalProgress userTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(user.ipAddr);
            userTotalProgress.totalDownloadSize += totalSize;
            // 开始传输，同时更新任务创建时间和任务更新时间
            long now = System.currentTimeMillis();
            if (userTotalProgress.createTaskTime == 0) {
                userTotalProgress.createTaskTime = now;
            }
            userTotalProgress.updateTaskTime = now;

            DataCenter.getInstance().refreshAllHistoryItemFromDB();
            // When the self record has no ip, it falls back to OSUtils.getLocalIpAddress, passing
            // isServer.
            SocketMessage message = new SocketMessage();
            message.toip = user.ipAddr;
            String localIP = UserCenter.getInstance().getSelf().ipAddr;
            if (TextUtils.isEmpty(localIP)) {
                localIP = OSUtils.getLocalIpAddress(isServer);
            }
            message.fromip = localIP;
            message.data = fileJson;
            Log.e("DataTransferCenter", "FILE_LIST fileJson len=" + fileJson.length());
            message.cmd = "FILE_LIST";
            SocketManager.getInstance().sendMessage(message);
        }

        // Only when isFeichuan is set is the selection cleared afterwards; otherwise it stays,
        // with the exports and the DIR_ALBUM entry added above.
        if (FastTransferApplication.getInstance().isFeichuan) {
            DataCenter.getInstance().clearSelectAll();
        }
    }

    /**
     * Only the file-download flag is reset; a thumbnail fetch in flight keeps its flag. Until some
     * call clears downloadingFileFlag, startDownLoad returns early.
     */
    public void clearState() {
        downloadingFileFlag = false;
    }

    /**
     * Each flag is set while one request is out, and the HTTP callbacks clear it.
     */
    boolean sendingFileFlag = false;
    boolean downloadingFileFlag = false;
    boolean downloadingFileThumbFlag = false;

    /**
     * Starts the next queued download, one at a time. It ends the chain with onDownloadDone when
     * no user is connected or the queue is empty, and it returns quietly when a download is
     * already out. Otherwise it works out how much is already held, requests the file and sets the
     * flag. The download callback calls back here when the file finishes or fails.
     */
    public void startDownLoad() {
        if (UserCenter.getInstance().userList.size() <= 0) {
            Log.e(TAG, "未连接，下载任务停止");
            if (sendOrRecvFileProgressCallbacks != null) {
                for (SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback : sendOrRecvFileProgressCallbacks) {
                    sendOrRecvFileProgressCallback.onDownloadDone();
                }
            }
            return;
        }
        if (downloadingFileFlag) {
            Log.i(TAG, "已开始下载，不再进入队列，downloadingFileFlag=" + downloadingFileFlag);
            return; //有一个任务在下载的时候，停止调用
        }
        History_FileInfo fileInfo = DataCenter.getInstance().getFileFromRecvList();//下载下一个文件
        if (fileInfo == null) {//下载队列为空

            if (sendOrRecvFileProgressCallbacks != null) {
                for (SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback : sendOrRecvFileProgressCallbacks) {
                    sendOrRecvFileProgressCallback.onDownloadDone();
                }
            }
            return;
        } else {
            Log.e("getNextFile", "getNextFile>>>" + fileInfo.filePath);
        }
        //判断是单个文件还是目录中断点续传
        int downLoadCount = 0;
        long downloadSize = 0;
        // Only records with a downloadSize above 0 resume. At 0 the request starts from scratch,
        // and getFileByHttpUrl deletes any partial file.
        if (fileInfo.downloadSize > 0) {
            if (fileInfo.fileType.equals("ALBUM") || fileInfo.fileType.equals("DIR_ALBUM")) {
                // For an album, the resume point is counted in the sender's stream: each stored
                // picture adds its size plus the header that precedes it. The header is a two-byte
                // marker, the length bytes from Utils.int2bytes, and a JSON description. For
                // example, a 90-byte JSON adds 2 + the length bytes + 90. downLoadCount is the
                // number of stored pictures.
                List<History_FileInfo> subFileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(fileInfo.md5);
                if (subFileInfos != null && subFileInfos.size() > 0) {
                    for (History_FileInfo fileInfoOld : subFileInfos) {
                        File subFile = new File(fileInfoOld.savePath);

                        byte[] magicByte = new byte[]{0x1f, 0x1f};
                        StringBuffer sb = new StringBuffer();
                        sb.append("{");
                        if (subFile.isDirectory()) {
                            sb.append("\"isdir\":\"true\",");
                        } else {
                            sb.append("\"isdir\":\"false\",");
                        }
                        sb.append("\"filename\":\"" + fileInfoOld.fileName + "\",")
                                .append("\"filelength\":\"" + fileInfoOld.fileSize + "\",")
                                .append("\"filepath\":\"" + fileInfoOld.sendPath + "\",")
                                .append("\"fileMd5\":\"" + fileInfoOld.md5 + "\"");
                        sb.append("}");
                        byte[] json = CharsetUtil.stringToData(sb.toString(), "UTF-8");
                        byte[] data = Utils.int2bytes(json.length);
                        byte[] sendBtyes = new byte[magicByte.length + data.length + json.length];
                        System.arraycopy(magicByte, 0, sendBtyes, 0, 2);
                        System.arraycopy(data, 0, sendBtyes, 2, data.length);
                        System.arraycopy(json, 0, sendBtyes, data.length + 2, json.length);

                        downloadSize = downloadSize + sendBtyes.length + fileInfoOld.fileSize;
                    }
                    downLoadCount = subFileInfos.size();
                }
            } else {
                // For a single file, the resume point is the length of savePath + "_temp", or 0
                // when that file is missing.
                File saveFile = new File(fileInfo.savePath + "_temp");
                downloadSize = saveFile.length();
            }
        }
        // Without a recorded port, AppEnv.HTTP_PORT is used. A non-numeric ownerPort makes
        // parseInt throw.
        int ownerPort = AppEnv.HTTP_PORT;
        if (!TextUtils.isEmpty(fileInfo.ownerPort)) {
            ownerPort = Integer.parseInt(fileInfo.ownerPort);
        }
        long downloadId = getFileByHttpUrl(fileInfo.ownerIp, ownerPort, fileInfo.sendPath, fileInfo.savePath, fileInfo.md5, fileInfo.fileName, fileInfo.fileType, downloadSize, downLoadCount);

        // The request id goes onto the first history record with this md5, so stopDownload can
        // cancel that download.
        final List<History_Item> items = DataCenter.getInstance().getHistoryItems();
        for (History_Item historyItem : items) {
            if (historyItem.dataType == 1) {
                if (historyItem.fileInfo.md5.equals(fileInfo.md5)) {
                    historyItem.fileInfo.downloadId = downloadId;
                    break;
                }
            }

        }
        downloadingFileFlag = true;//是否已经在下载

    }

    /**
     * Reports whether this device still has an unfinished receive from toUser. That means a recv
     * record below its size, with a state below 4 and fromUserId equal to the user. A versionCode
     * below 200008 gives false, and a non-numeric versionCode throws NumberFormatException here,
     * unlike in continueDownload, which catches it. History is loaded from the database first if
     * the in-memory list is empty.
     */
    public boolean checkHasReDownload(User toUser) {
        if (Integer.parseInt(toUser.versionCode) < 200008) {
            return false;
        }
        boolean hasPendingTask = false;
        if (DataCenter.getInstance().getHistoryItems().size() <= 0) {
            DataCenter.getInstance().refreshAllHistoryItemFromDB();
        }
        List<History_Item> items = DataCenter.getInstance().getHistoryItems();
        for (History_Item historyItem : items) {
            if (historyItem.dataType == 1 && historyItem.fileInfo.type.equals("recv")
                    && historyItem.fileInfo.downloadSize < historyItem.fileInfo.fileSize
                    && historyItem.fileInfo.state < 4
                    && historyItem.fileInfo.fromUserId.equals(toUser.userId)
                    && (Integer.parseInt(toUser.versionCode) >= 200008)) {
                hasPendingTask = true;
                break;
            }
        }
        return hasPendingTask;
    }

    /**
     * Works as the sender-side counterpart: any send record to toUser whose state is not 2 counts
     * as pending. If there are none, the user's group state is set to "0" through
     * updateGroupStateById. No version check is made.
     */
    public boolean checkHasReSend(User toUser) {
        boolean hasPendingTask = false;
        if (DataCenter.getInstance().getHistoryItems().size() <= 0) {
            DataCenter.getInstance().refreshAllHistoryItemFromDB();
        }
        List<History_Item> items = DataCenter.getInstance().getHistoryItems();
        for (History_Item historyItem : items) {
            if (historyItem.dataType == 1 && historyItem.fileInfo.type.equals("send")
                    && historyItem.fileInfo.state != 2
                    && TextUtils.equals(historyItem.fileInfo.toUserId, toUser.userId)) {
                hasPendingTask = true;
                break;
            }
        }
        if (!hasPendingTask) {//如果无单个文件任务，则改变它的分组状态
            DataCenter.getInstance().updateGroupStateById(toUser.userId, "0");
        }
        return hasPendingTask;
    }

    /**
     * 续传指定用户的文件
     */
    public void continueSend(User user, History_Item mContinueSendItem) {

        // Reselects what is still unsent to the user, so the normal selection path can send it
        // again. Every type is deselected first, then each send record to that user with a state
        // other than 2 selects its matching library item. Passing an item limits this to that
        // item, while null uses the whole history. Nothing is sent here.
        List<History_Item> items = null;
        boolean hasDownloadTask = false;
        UserTotalProgress userTotalProgress = new UserTotalProgress();
        if (mContinueSendItem != null) {
            items = new ArrayList<>();
            items.add(mContinueSendItem);
        } else {
            items = DataCenter.getInstance().getHistoryItems();
        }
        DataCenter.getInstance().selectAllDataByType("CONTACT", false);
        DataCenter.getInstance().selectAllDataByType("SMS", false);
        DataCenter.getInstance().selectAllDataByType("CALLLOG", false);
        DataCenter.getInstance().selectAllDataByType("APP", false);
        DataCenter.getInstance().selectAllDataByType("VIDEO", false);
        DataCenter.getInstance().selectAllDataByType("MUSIC", false);
        DataCenter.getInstance().selectAllDataByType("IMAGE", false);
        DataCenter.getInstance().selectAllDataByType("AppFlash", false);
        DataCenter.getInstance().changeSelectedFile();
        for (History_Item historyItem : items) {
            if (historyItem.dataType == 1 && historyItem.fileInfo.type.equals("send")
                    && historyItem.fileInfo.state != 2
                    && historyItem.fileInfo.toUserId.equals(user.userId)) {
                // Album pictures are matched by path across every album. A picture whose file is
                // gone is deselected, which ends that album's scan. An album counts as selected
                // only when every one of its pictures matched and was selected.
                if ((historyItem.fileInfo.fileType.equals("ALBUM")
                        || historyItem.fileInfo.fileType.equals("DIR_ALBUM"))) {
                    List<History_FileInfo> dbFileList = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(historyItem.fileInfo.md5);
                    if (dbFileList != null && dbFileList.size() > 0) {
                        for (History_FileInfo dbFileInfo : dbFileList) {
                            if (dbFileInfo.state != 2) {
                                for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
                                    List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                                    if (imageList != null && imageList.size() > 0) {
                                        int subSelectedFileCount = 0;
                                        for (ImageInfo imageInfo : imageList) {
                                            if (TextUtils.equals(dbFileInfo.filePath, imageInfo.filePath)) {
                                                File imageFile = new File(imageInfo.filePath);
                                                if (!imageFile.exists()) {
                                                    imageInfo.selected = false;
                                                    break;
                                                } else {
                                                    imageInfo.selected = true;
                                                    subSelectedFileCount++;
                                                }
                                            }
                                        }
                                        if (subSelectedFileCount > 0 && subSelectedFileCount == imageList.size()) {
                                            albumInfo.selected = true;
                                        } else {
                                            albumInfo.selected = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (historyItem.fileInfo.fileType.equals("CONTACT")) {
                    DataCenter.getInstance().sContactInfo.selected = true;
                } else if (historyItem.fileInfo.fileType.equals("SMS")) {
                    DataCenter.getInstance().sSMSInfo.selected = true;
                } else if (historyItem.fileInfo.fileType.equals("CALLLOG")) {
                    DataCenter.getInstance().sCallLogInfo.selected = true;
                } else if (historyItem.fileInfo.fileType.equals("APP") || historyItem.fileInfo.fileType.equals("AppFlash")) {
                    if (historyItem.fileInfo.fileType.equals("AppFlash")) {
                        for (AppInfo appInfo : DataCenter.getInstance().sAppInfoList) {
                            appInfo.selected = true;
                        }
                        TransferSettingCenter.getInstance().setFlashSwitch(true);
                    } else {
                        for (AppInfo appInfo : DataCenter.getInstance().sAppInfoList) {
                            if (TextUtils.equals(appInfo.filePath, historyItem.fileInfo.filePath)) {
                                appInfo.selected = true;
                                break;
                            }
                        }
                        TransferSettingCenter.getInstance().setFlashSwitch(false);
                    }


                } else if (historyItem.fileInfo.fileType.equals("VIDEO")) {
                    for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                        if (TextUtils.equals(videoInfo.filePath, historyItem.fileInfo.filePath)) {
                            videoInfo.selected = true;
                            break;
                        }
                    }

                } else if (historyItem.fileInfo.fileType.equals("MUSIC")) {
                    for (AudioInfo audioInfo : DataCenter.getInstance().sMusicList) {
                        if (TextUtils.equals(audioInfo.filePath, historyItem.fileInfo.filePath)) {
                            audioInfo.setSelected(true);
                            break;
                        }
                    }
                } else if (historyItem.fileInfo.fileType.equals("IMAGE")) {
                    // A missing image file is deselected, and the search through further albums
                    // stops for this record.
                    boolean isImageFileMissing = false;
                    List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;
                    for (AlbumInfo albumInfo : albumList) {
                        List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                        if (imageList != null && imageList.size() > 0) {
                            for (ImageInfo imageInfo : imageList) {
                                if (TextUtils.equals(imageInfo.filePath, historyItem.fileInfo.filePath)) {
                                    File imageFile = new File(imageInfo.filePath);
                                    if (!imageFile.exists()) {
                                        imageInfo.selected = false;
                                        isImageFileMissing = true;
                                        break;
                                    } else {
                                        imageInfo.selected = true;
                                    }
                                }
                            }
                        }
                        if (isImageFileMissing) {
                            break;
                        }
                    }
                }
            }
        }
        // A final pass over every album sets its flag to true only when all its images exist and
        // are selected. A missing file deselects that image and stops the count, so the album ends
        // up unselected, as does one with any empty image path.
        List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;
        for (AlbumInfo albumInfo : albumList) {
            List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
            if (imageList != null && imageList.size() > 0) {
                int subSelectedCount = 0;
                for (ImageInfo imageInfo : imageList) {
                    if (!TextUtils.isEmpty(imageInfo.filePath)) {
                        File imageFile = new File(imageInfo.filePath);
                        if (!imageFile.exists()) {
                            imageInfo.selected = false;
                            break;
                        } else {
                            if (imageInfo.selected) {
                                subSelectedCount++;
                            }
                        }
                    }
                }
                if (subSelectedCount > 0 && subSelectedCount == imageList.size()) {
                    albumInfo.selected = true;
                } else {
                    albumInfo.selected = false;
                }
            }
        }
        // Applies the new flags to the selection through DataCenter.
        DataCenter.getInstance().changeSelectedFile();
        Log.i(TAG, "hasDownloadTask=" + hasDownloadTask);
    }

    /**
     * 发现新连接上的设备有未完成的下载任务的时候，则启动续传下载任务
     */
    public void continueDownload(User user, History_Item mContinueItem) {
        // Resumes receives from a reconnected user. A non-numeric versionCode, or one below
        // 200008, returns without changes.
        try {
            if (Integer.parseInt(user.versionCode) < 200008) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        List<History_Item> items = null;
        boolean hasDownloadTask = false;
        UserTotalProgress userTotalProgress = new UserTotalProgress();
        List<String> continueRecvTaskFileMd5List = new ArrayList<>();
        if (mContinueItem != null) {
            items = new ArrayList<>();
            items.add(mContinueItem);
        } else {
            items = DataCenter.getInstance().getHistoryItems();
        }
        // Picks recv records from this user that are below their size. Each one is queued and its
        // md5 collected, and its held bytes are summed the way startDownLoad computes them. Its
        // ownerIp is pointed at the user's current address and its state reset to 0. With
        // mContinueItem, only that record is tested.
        for (History_Item historyItem : items) {
            if (historyItem.dataType == 1 && historyItem.fileInfo.type.equals("recv")
                    && historyItem.fileInfo.downloadSize < historyItem.fileInfo.fileSize
                    && historyItem.fileInfo.fromUserId.equals(user.userId)
                    && (Integer.parseInt(user.versionCode) >= 200008)) {
                // 将要下载的文件存入内存
                DataCenter.getInstance().addFileToRecvList(historyItem.fileInfo);
                continueRecvTaskFileMd5List.add(historyItem.fileInfo.md5);
                long downloadSize = 0;
                if (historyItem.fileInfo.fileType.equals("ALBUM") || historyItem.fileInfo.fileType.equals("DIR_ALBUM")) {
                    List<History_FileInfo> subFileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(historyItem.fileInfo.md5);
                    if (subFileInfos != null && subFileInfos.size() > 0) {
                        for (History_FileInfo fileInfoOld : subFileInfos) {
                            File subFile = new File(fileInfoOld.savePath);

                            byte[] magicByte = new byte[]{0x1f, 0x1f};
                            StringBuffer sb = new StringBuffer();
                            sb.append("{");
                            if (subFile.isDirectory()) {
                                sb.append("\"isdir\":\"true\",");
                            } else {
                                sb.append("\"isdir\":\"false\",");
                            }
                            sb.append("\"filename\":\"" + fileInfoOld.fileName + "\",")
                                    .append("\"filelength\":\"" + fileInfoOld.fileSize + "\",")
                                    .append("\"filepath\":\"" + fileInfoOld.sendPath + "\",")
                                    .append("\"fileMd5\":\"" + fileInfoOld.md5 + "\"");
                            sb.append("}");
                            byte[] json = CharsetUtil.stringToData(sb.toString(), "UTF-8");
                            byte[] data = Utils.int2bytes(json.length);
                            byte[] sendBtyes = new byte[magicByte.length + data.length + json.length];
                            System.arraycopy(magicByte, 0, sendBtyes, 0, 2);
                            System.arraycopy(data, 0, sendBtyes, 2, data.length);
                            System.arraycopy(json, 0, sendBtyes, data.length + 2, json.length);

                            downloadSize = downloadSize + sendBtyes.length + fileInfoOld.fileSize;
                        }
                    }
                } else {
                    File saveFile = new File(historyItem.fileInfo.savePath + "_temp");
                    downloadSize = saveFile.length();
                }
                // Example: a 10,000-byte file with 4,000 bytes in its temp file adds 4,000 to
                // current and 10,000 to total.
                userTotalProgress.currentDownloadSize += downloadSize;
                userTotalProgress.totalDownloadSize += historyItem.fileInfo.fileSize;

                historyItem.fileInfo.ownerIp = user.ipAddr;
                historyItem.fileInfo.state = 0;
                hasDownloadTask = true;
            }
        }
        Log.i(TAG, "hasDownloadTask=" + hasDownloadTask);// 有在下载的文件发送待下载的文件md5队列
        // When anything was queued, the user receives the byte totals and the md5 list, and
        // listeners hear of the re-queued files. The local entry for the user's ip then takes the
        // same totals, and the download chain starts.
        if (hasDownloadTask) {
            long now = System.currentTimeMillis();

            sendReDownFileSizeMsg(user.ipAddr, userTotalProgress);
            DataTransferCenter.getInstance().sendSyncFileStateListMsg(user.ipAddr, continueRecvTaskFileMd5List);
            if (sendOrRecvFileProgressCallbacks != null) {
                for (SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback : sendOrRecvFileProgressCallbacks) {
                    sendOrRecvFileProgressCallback.onReDownloadTaskAdded(continueRecvTaskFileMd5List);
                }
            }
            updateProgress(user.ipAddr, userTotalProgress);

            reStartDownLoad();

        }

    }

    /**
     * Starts the chain and then tells each DataTransferCallBack listener, even when startDownLoad
     * found nothing to do.
     */
    public void reStartDownLoad() {
        startDownLoad();
        for (DataTransferCallBack dataTransferCallBack : dataTransferCallBacks) {
            dataTransferCallBack.onStartDownLoad();
        }
    }

    /**
     * Merges a batch of sizes into the entry for ip: it adds both sizes to an existing entry or
     * copies them into a new one. Example: an entry at 1000 total and 200 current, given 500 and
     * 100, becomes 1500 and 300. Creation time is set only while it is 0; update time is always
     * set.
     */
    public void updateProgress(String ip, UserTotalProgress userTotalProgress) {
        long now = System.currentTimeMillis();
        UserTotalProgress userTotalProgresstemp = null;
        userTotalProgresstemp = UserCenter.getInstance().userTotalProgressesMap.get(ip);

        if (userTotalProgresstemp == null) {
            UserTotalProgress userTotalProgress2 = new UserTotalProgress();
            userTotalProgress2.ip = ip;
            if (userTotalProgress2.createTaskTime == 0) {
                userTotalProgress2.createTaskTime = now;
            }
            userTotalProgress2.updateTaskTime = now;
            userTotalProgress2.currentDownloadSize = userTotalProgress.currentDownloadSize;
            userTotalProgress2.totalDownloadSize = userTotalProgress.totalDownloadSize;
            UserCenter.getInstance().userTotalProgressesMap.put(ip, userTotalProgress2);
        } else {
            userTotalProgresstemp.totalDownloadSize += userTotalProgress.totalDownloadSize;
            userTotalProgresstemp.currentDownloadSize += userTotalProgress.currentDownloadSize;
            if (userTotalProgresstemp.createTaskTime == 0) {
                userTotalProgresstemp.createTaskTime = now;
            }
            userTotalProgresstemp.updateTaskTime = now;
        }
    }

    /**
     * Runs the thumbnail chain, which has its own flag, so a thumbnail fetch and a file download
     * can be out at once. It stops when no user is connected, a fetch is already out, or the
     * thumbnail queue is empty.
     */
    public void startDownLoadThumb() {
        if (UserCenter.getInstance().userList.size() <= 0) {
            Log.e(TAG, "未连接，下载任务停止");
            return;
        }
        if (downloadingFileThumbFlag) {
            return; //有一个任务在下载的时候，停止调用
        }
        History_FileInfo fileInfo = DataCenter.getInstance().getFileThumbFromRecvList();//下载下一个文件
        if (fileInfo == null) {//下载队列为空

            return;
        } else {
            Log.i("getNextFileThumb", "filePath>>>" + fileInfo.filePath);
        }

        // Unless isFeichuan is set, only APP entries are fetched. The first other entry ends the
        // chain for now without setting the flag.
        if (FastTransferApplication.getInstance().isFeichuan || TextUtils.equals(fileInfo.fileType, "APP")) {
            //继续执行
        } else {
            return;
        }

        // OTHER and MUSIC entries get no thumbnail and are skipped by recursing to the next entry,
        // one call per skipped entry.
        if (fileInfo.fileType.equals("OTHER") || fileInfo.fileType.equals("MUSIC")) {
            //下一个
            startDownLoadThumb();
            return;
        }
        // Set before requesting; getFileThumbnail or its callbacks clear it and move on.
        downloadingFileThumbFlag = true;
        int ownerPort = AppEnv.HTTP_PORT;
        if (!TextUtils.isEmpty(fileInfo.ownerPort)) {
            ownerPort = Integer.parseInt(fileInfo.ownerPort);
        }
        // The returned local path is stored on the queued record right away, before the image
        // arrives.
        fileInfo.fileThumbUrl = getFileThumbnail(fileInfo.fromUserId, fileInfo.ownerIp, ownerPort, fileInfo.sendPath, fileInfo.md5, fileInfo.fileName, fileInfo.fileType);
    }

    /**
     * A download callback that hears only what it overrides.
     */
    abstract static class DownloadCallback implements HttpClientCallback {
        public void onDownLoadOK(String ip, String filePath, String fileMd5) {
        }

        public void onDownLoadCountOK(String ip, String filePath, String fileMd5) {
        }

        public void onDownLoadProgress(String ip, String fileName, String fileMd5, long totalSize, long currentSize, long speed) {
        }

        public void onDownLoadCountProgress(String ip, String fileName, String fileMd5, int currentCount, String subFileMd5, String fileType, String filePath) {
        }

        public void onDownLoadError(String ip, String fileName, String fileMd5, int errCode) {
        }
    }

    private BitmapFactory.Options options = null;

    /**
     * Chooses the root: the external storage directory, or the first path from
     * getAllSdPathWithouInner when isIsSaveSdSwitch is off and that path is non-empty. Under
     * TransferData each type gets a folder; for example, APP gives <root>/TransferData/APP, and
     * IMAGE, ALBUM and DIR_ALBUM share Pictures. CONTACT, CALLLOG and SMS go under
     * his/<folderTime>, and any other type goes under temp. A null fileKey throws.
     */
    public String getSavePath(String fileKey) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!TransferSettingCenter.getInstance().isIsSaveSdSwitch()) {
            List<String> allSdPathWithouInner = com.qihoo360.filebrowser.netdisk.utils.FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
            if (allSdPathWithouInner != null && allSdPathWithouInner.size() > 0) {
                String outPath = allSdPathWithouInner.get(0);
                if (!TextUtils.isEmpty(outPath)) {
                    path = outPath;
                }
            }
        }
        String savePath = path + File.separator + "TransferData" + File.separator;
        if (fileKey.equals("APP"))
            savePath += "APP";
        else if (fileKey.equals("IMAGE")) {
            savePath += "Pictures";
        } else if (fileKey.equals("ALBUM") || fileKey.equals("DIR_ALBUM")) {
            savePath += "Pictures";
        } else if (fileKey.equals("VIDEO")) {
            savePath += "VIDEO";
        } else if (fileKey.equals("MUSIC")) {
            savePath += "MUSIC";
        } else if (fileKey.equals("OTHER")) {
            savePath += "OTHER";
        } else if (TextUtils.equals("CONTACT", fileKey)
                || TextUtils.equals("CALLLOG", fileKey)
                || TextUtils.equals("SMS", fileKey)) {
            savePath += "his" + File.separator + getFolderTime();
        } else {
            savePath += "temp";
        }
        return savePath;

    }

    /**
     * Fetches one thumbnail. Its local path comes from an md5 of userId, today's date and the
     * sender's path, so within one day the same sender file maps to the same cached image, and a
     * new day gives a new path. The path is stored on the database record before fetching. If the
     * file already exists, the request is skipped and the chain moves on.
     */
    private String getFileThumbnail(String userId, String ip, int port, String fileThumbnailPath, String md5, String fileName, String fileType) {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String mDateTime = formatter.format(curDate);
        String filePath = ImageUtils.getFileFromThumbPath(Md5Util.md5(userId + "_" + mDateTime + "_" + fileThumbnailPath));
        History_FileInfo fileInfo = new History_FileInfo();
        fileInfo.md5 = md5;
        fileInfo.fileThumbUrl = filePath;
        DataCenter.getInstance().getDbOperator().updateFileInfoThumb(fileInfo);
        File saveFile = new File(filePath);
        File saveFile_temp = new File(saveFile.getAbsolutePath() + "_temp");
        // A leftover partial file is removed so the request writes from the start.
        if (saveFile_temp.exists()) {
            saveFile_temp.delete();
        }

        Log.d(TAG, "getFileThumbnail filePath=" + saveFile.getAbsolutePath());

        NanoHTTPClient nanoHTTPClient = NanoHTTPClient.getInstance();
        if (!saveFile.exists()) {
            // Only APP, ALBUM and DIR_ALBUM send their file name as data; other types send "none".
            if (!fileType.equals("APP") && !fileType.equals("ALBUM") && !fileType.equals("DIR_ALBUM")) {
                fileName = "none";
            }
            String[] strings = new String[]{"fileType=" + fileType, "fileThumbnailPath=" + fileThumbnailPath, "data=" + fileName, "fileMd5=" + md5};
            // Either outcome clears the flag and continues with the next entry; only success tells
            // listeners.
            nanoHTTPClient.requestGetFile(ip, port, "getFileThumbnail", strings, filePath, fileType, "", md5, 0L, 0, new DownloadCallback() {
                @Override
                public void onDownLoadError(String ip, String fileName, String fileMd5, int errCode) {
                    downloadingFileThumbFlag = false;
                    startDownLoadThumb(); //下一个
                }

                @Override
                public void onDownLoadOK(String ip, String localPath, String fileMd5) {
                    downloadingFileThumbFlag = false;
                    for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                        callback.onDownLoadThumbOK(ip, localPath, fileMd5);
                    }
                    startDownLoadThumb();  //下一个

                }
            });
        } else {
            downloadingFileThumbFlag = false;
            startDownLoadThumb();
        }
        return filePath;

    }

    /**
     * Issues one file request to the owner's HTTP server and returns NanoHTTPClient's id for it. A
     * downloadSize of 0 means a fresh transfer, so the target and its _temp file are deleted
     * first. Above 0 both are kept, and the offset and downLoadCount are passed on for the resume.
     * For albums, savePath is also passed as the album name.
     */
    public long getFileByHttpUrl(String ip, int port, String filePath, String savePath, String md5, String fileName, String fileType, long downloadSize, int downLoadCount) {

        String mAlbumName = "";
        if (downloadSize > 0) {
            // 断点续传
            Log.i(TAG, "断点续传" + savePath);
        } else {
            File saveFile = new File(savePath);
            if (saveFile.exists()) {
                saveFile.delete();
            }
            File saveFile_temp = new File(savePath + "_temp");
            if (saveFile_temp.exists()) {
                saveFile_temp.delete();
            }
            // 新建传输
        }

        // The callbacks do the receive bookkeeping: the history record and database row, per-peer
        // progress, FILE_RECV_OK to the owner, listeners, and the next download.
        HttpClientCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onDownLoadOK(String ip, String filePath, String fileMd5) {
                History_FileInfo record = recvRecord(fileMd5);
                if (record != null) {
                    record.downloadSize = record.fileSize;
                    record.state = 2; // finished, as a finished send is
                    DataCenter.getInstance().getDbOperator().updateFileInfoStateAndSize(record);
                    // An album's files are counted one by one in onDownLoadCountProgress.
                    if (!record.fileType.equals("ALBUM") && !record.fileType.equals("DIR_ALBUM")) {
                        DataCenter.getInstance().saveRecvCountWithType(record.fileType);
                    }
                }
                UserCenter.getInstance().isSucceed = true;
                // The owner is told even when no history record matched.
                sendFileOKMsg(ip, fileMd5);
                for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                    callback.onDownLoadOK(ip, filePath, fileMd5);
                }
                // Clearing the flag before startDownLoad lets the next queued file start; in the
                // reverse order, startDownLoad would return at once.
                downloadingFileFlag = false;
                startDownLoad();
            }

            @Override
            public void onDownLoadProgress(String ip, String fileName, String fileMd5, long totalSize, long currentSize, long speed) {
                // The bytes since the last report go to this peer's total, as the sender counts them.
                UserTotalProgress increase = new UserTotalProgress();
                increase.currentDownloadSize = speed;
                updateProgress(ip, increase);
                DataCenter.getInstance().curDownSize += speed;
                // The record keeps the bytes so far, as the sender's does, so that a resume continues from them.
                History_FileInfo record = recvRecord(fileMd5);
                if (record != null) {
                    record.downloadSize = currentSize;
                    record.state = 1;
                    record.speed = speed;
                    DataCenter.getInstance().getDbOperator().updateFileInfoStateAndSize(record);
                }
                for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                    callback.onDownLoadProgress(ip, fileName, fileMd5, totalSize, currentSize, speed);
                }
            }

            @Override
            public void onDownLoadCountProgress(String ip, String fileName, String fileMd5, int currentCount, String subFileMd5, String fileType, String filePath) {
                DataCenter.getInstance().saveRecvCountWithType(fileType);
                // Each picture of an album is recorded under the album's md5, where its screen lists them.
                History_FileInfo album = recvRecord(fileMd5);
                if (album != null) {
                    album.subDownCount = String.valueOf(currentCount);
                    DataCenter.getInstance().getDbOperator().updateFileInfoSubDownCount(album);
                    History_FileInfo picture = new History_FileInfo();
                    picture.md5 = subFileMd5;
                    picture.parentMd5 = fileMd5;
                    picture.groupMd5 = "sub";
                    picture.fileName = picture.fileDisplayName = fileName;
                    picture.fileType = "IMAGE";
                    picture.savePath = filePath;
                    // The size is read from the saved file; a missing file gives 0.
                    picture.fileSize = picture.downloadSize = new File(filePath).length();
                    picture.createTime = album.createTime;
                    picture.type = "recv";
                    picture.state = 2;
                    picture.fromUserId = album.fromUserId;
                    DataCenter.getInstance().getDbOperator().saveFileInfos(Collections.singletonList(picture));
                }
                for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                    callback.onDownLoadOrSendCountProgress(ip, filePath, fileMd5, currentCount, subFileMd5);
                }
            }

            // A failure only sets isSucceed to false and moves on. The record's state and bytes
            // stay as last reported, so it stays below its size for continueDownload to pick up.
            @Override
            public void onDownLoadError(String ip, String fileName, String fileMd5, int errCode) {
                UserCenter.getInstance().isSucceed = false;
                downloadingFileFlag = false;
                startDownLoad();
            }

        };
        NanoHTTPClient nanoHTTPClient = NanoHTTPClient.getInstance();

        if (fileType.equals("ALBUM") || fileType.equals("DIR_ALBUM")) {
            mAlbumName = savePath;
        }
        long downloadId = nanoHTTPClient.requestGetFile(ip, port, "getFile",
                new String[]{"filePath=" + filePath, "fileType=" + fileType, "fileMd5=" + md5},
                savePath, fileType, mAlbumName, md5, downloadSize, downLoadCount, downloadCallback);
        return downloadId;
    }

    /** The history's record of a file being received here, or null. */
    private static History_FileInfo recvRecord(String md5) {
        // Returns the first history file record with this md5, whether it was sent or received.
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(md5)) {
                return item.fileInfo;
            }
        }
        return null;
    }

    /**
     * On Lollipop and older, deletes path and path_temp directly and ignores any error.
     */
    private void deleteFileByPath(String path) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                File tempStoreFile = new File(path);
                if (tempStoreFile.exists()) {
                    tempStoreFile.delete();
                }
                File tempStoreFileTemp = new File(path + "_temp");
                if (tempStoreFileTemp.exists()) {
                    tempStoreFileTemp.delete();
                }
            } catch (Throwable e) {
            }
            return;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            Uri parentUri = null;

            ContentResolver contentResolver = this.getContentResolver();
            Cursor cursor = contentResolver.query(DocumentsContract.buildChildDocumentsUriUsingTree(parentUri, DocumentsContract.getTreeDocumentId(parentUri)), new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    Log.e("", "found child=" + cursor.getString(0) + ", mime=" + cursor.getString(1));
                    cursor.getString(2);
                }
            } finally {
                Util.closeQuietly(cursor);
            }

            DocumentsContract.deleteDocument(contentResolver, DocumentsContract.buildDocumentUri(DocumentsContract.buildDocumentUriUsingTree(parentUri, DocumentsContract.getTreeDocumentId(parentUri)).getAuthority(), path));
        } catch (Throwable e) {

        }
    }

    /**
     * Makes the same call as stopSocketServer.
     */
    public void closeServer() {
        SocketManager.getInstance().stopServer();
    }

    /**
     * Stops this device's socket client.
     */
    public void closeClient() {
        SocketManager.getInstance().stopClient();
    }

    /**
     * Closes the connection to one peer; an empty or null ip is ignored.
     */
    public void killClient(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            SocketManager.getInstance().closeClient(ip);
        }
    }
}
