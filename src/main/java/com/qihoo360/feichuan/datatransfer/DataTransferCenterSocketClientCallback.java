/*
 * Handles the client side of the socket link to one server IP. Each incoming JSON string is parsed
 * with Gson into a SocketMessage, and the code branches on its cmd. Join and group commands update
 * UserCenter.userList and the database, then notify every DataTransferCenter.DataTransferCallBack.
 * File commands go to methods on the center, while HEART and STOP change the static Utils
 * heartbeat and stop flags. onConnectedServer sends JION, and the reply comes back through
 * onRecvServerMessage; the static mResponseJION_ADD flag links the two, so whichever of JION_ADD
 * or GROUP_ADD arrives first registers the host.
 */
package com.qihoo360.feichuan.datatransfer;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;

class DataTransferCenterSocketClientCallback implements SocketClientCallback {

    final DataTransferCenter center;
    /**
     * The server IP this callback was built for; it addresses outgoing messages and keys the
     * progress entry reset on disconnect.
     */
    final String ip;

    DataTransferCenterSocketClientCallback(DataTransferCenter center, String ip) {
        this.center = center;
        this.ip = ip;
    }

    @Override
    public void onRecvServerMessage(String msgstr) {
        Gson gson = new Gson();

        // A string that is not valid JSON makes Gson throw here; null or empty input yields null,
        // which the next check catches.
        SocketMessage msg = gson.fromJson(msgstr, SocketMessage.class);
        if (msg == null) {
            Log.e(DataTransferCenter.TAG, "[msg is null]");
            return;
        }
        if (msg.cmd == null) {
            Log.e(DataTransferCenter.TAG, "[msg.cmd is null]");
            return;
        }
        Log.i(DataTransferCenter.TAG, "onRecvClientMessage " + msg.cmd);
        // Any message with a command, not only HEART, resets the heartbeat counter to 5.
        Utils.mHeart = 5;
        if (msg.cmd.equals("JION_ADD")) {
            //有一个手机连接去上手机，把主机保存起来，并加入
            Utils.mIsReceiveStopCmd = false;
            // Set before parsing so that a GROUP_ADD arriving later does not repeat this host
            // registration.
            DataTransferCenter.mResponseJION_ADD = true;
            User user = gson.fromJson(msg.data, User.class);
            if (user == null) {
                Log.e(DataTransferCenter.TAG, "[user is null]");
                return;
            }
            for (User userTemp : UserCenter.getInstance().userList) {
                if (TextUtils.equals(user.userId, userTemp.userId)) {
                    UserCenter.getInstance().userList.remove(user);
                    break;
                }
            }
            Log.i(DataTransferCenter.TAG, "JION_ADD " + user.displayName + " " + user.userId);
            // checkExistUser keeps the list free of duplicates, while the database row is written
            // either way.
            if (!center.checkExistUser(user)) {
                UserCenter.getInstance().userList.add(user);
            }
            DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(user);
            for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                dataTransferCallBack.onConnectedServer(user);
            }
        }
        // The server sends this when it already has a connected user; listeners hear of the
        // refusal, but neither the user list nor the socket is touched here.
        if (msg.cmd.equals("REFUSE_ADD")) {
            //能收到这个消息就统统断开
            final User user = gson.fromJson(msg.data, User.class);
            if (user == null) {
                Log.e(DataTransferCenter.TAG, "[user is null]");
                return;
            }
            for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                dataTransferCallBack.onRefuseConnect(user);
            }
            return;
        }
        if (msg.cmd.equals("GROUP_ADD")) {
            Utils.mIsReceiveStopCmd = false;
            User user;
            // If JION_ADD has not been handled yet, GROUP_ADD does the same host registration and
            // sets the flag. Otherwise it only parses the user. The server broadcasts GROUP_ADD
            // right after JION_ADD, so either arrival order registers the host once.
            if (!DataTransferCenter.mResponseJION_ADD) {
                DataTransferCenter.mResponseJION_ADD = true;
                user = gson.fromJson(msg.data, User.class);
                if (user == null) {
                    Log.e(DataTransferCenter.TAG, "[user is null]");
                    return;
                }
                for (User userTemp : UserCenter.getInstance().userList) {
                    if (TextUtils.equals(user.userId, userTemp.userId)) {
                        UserCenter.getInstance().userList.remove(user);
                        break;
                    }
                }
                Log.i(DataTransferCenter.TAG, "JION_ADD " + user.displayName + " " + user.userId);
                if (!center.checkExistUser(user)) {
                    UserCenter.getInstance().userList.add(user);
                }
                DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(user);
                for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                    dataTransferCallBack.onConnectedServer(user);
                }
            } else {
                user = gson.fromJson(msg.data, User.class);
            }
            if (user == null) {
                Log.e(DataTransferCenter.TAG, "[user is null]");
                return;
            }

            //增加其他手机
            if (!TextUtils.equals(user.ipAddr, UserCenter.getInstance().getSelf().ipAddr)) {
                if (!center.checkExistUser(user)) {
                    UserCenter.getInstance().userList.add(user);
                }
                DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(user);
                Log.i(DataTransferCenter.TAG, "GROUP_ADD " + user.displayName + " " + user.uuid);
                for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                    dataTransferCallBack.onGroupAddUser(user);
                }
            }
            // Every GROUP_ADD, including one naming ourselves, starts the HTTP server and sets
            // mNeedCheckClose.
            center.startHttpServer();
            ApTaskProcessor.mNeedCheckClose = true;
            return;
        }
        if (msg.cmd.equals("GROUP_REMOVE")) {
            //群聊‘GROUP_REMOVE’通知
            final User user = gson.fromJson(msg.data, User.class);
            if (user == null || user.userId == null) {
                Log.e(DataTransferCenter.TAG, "[user is null]");
                return;
            }
            Log.e(DataTransferCenter.TAG, "GROUP_REMOVE user=" + user.displayName + " uuid=" + user.uuid);

            //找到用户信息，并断开处理
            UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(user.ipAddr);
            if (progress != null) {
                progress.totalDownloadSize = 0;
                progress.currentDownloadSize = 0;
            }
            User userRemove = null;
            // Looked up by userId; if no entry matches, userRemove stays null and listeners
            // receive null.
            for (User item : UserCenter.getInstance().userList) {
                if (user.userId.equals(item.userId)) {
                    userRemove = item;
                    break;
                }
            }
            if (userRemove != null) {
                UserCenter.getInstance().userList.remove(userRemove);
            }
            for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                dataTransferCallBack.onOneClientDisConnected(userRemove);
            }
            return;
        }
        if (msg.cmd.equals("FILE_LIST")) {
            center.recvFileList(msg);
            return;
        }
        // Acknowledgement commands that need no work on this side.
        if (msg.cmd.equals("FILE_LIST_RECV") || msg.cmd.equals("FILE_SEND")) {
            return;
        }
        if (msg.cmd.equals("FILE_RECV_OK")) {
            // The peer confirmed receipt, so the center may start another send.
            center.sendingFileFlag = false;
            return;
        }
        if (msg.cmd.equals("FILE_RECV_ERR")) {
            center.recvFileErrMsg(msg);
            return;
        }
        if (msg.cmd.equals("FILE_RELOAD")) {
            center.recvReLoadFileMsg(msg);
            return;
        }
        if (msg.cmd.equals("FILE_RELOAD_FAILE")) {
            center.recvReloadFileFailed(msg);
            return;
        }
        if (msg.cmd.equals("FILE_RELOAD_PROGRESS")) {
            center.recvReDownFileSizeMsg(msg);
            return;
        }
        if (msg.cmd.equals("FILE_RELOAD_SYNC_LIST_STATE")) {
            center.recvSyncFileStateListMsg(msg);
            return;
        }
        // Unlike the server, the client does not reply to a heartbeat.
        if (msg.cmd.equals("HEART")) {
            Utils.mHeart = 5;
            return;
        }

        if (msg.cmd.equals("STOP")) {
            ApTaskProcessor.mNeedCheckClose = false;
            // STOP raises the counter to 20 instead of 5, marks the stop as received and closes
            // every socket.
            Utils.mHeart = 20;
            Utils.mIsReceiveStopCmd = true;
            SocketManager.getInstance().closeall();
            return;
        }

        // Commands not matched above are only logged.
        Log.i(DataTransferCenter.TAG, "unknow message1=" + msgstr);
    }

    @Override
    public void onDisConnectedServer() {
        Log.e(DataTransferCenter.TAG, "onDisConnectedServer ");
        // The whole user list is cleared, because a client session hangs off this single server;
        // only the server IP's progress entry is reset.
        UserCenter.getInstance().userList.clear();

        //找到用户信息，并断开处理
        UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        if (progress != null) {
            progress.totalDownloadSize = 0;
            progress.currentDownloadSize = 0;
        }

        // 交给DataTransferCenter,通知UI变化
        if (center.dataTransferCallBacks != null) {

            for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                dataTransferCallBack.onDisConnectedServer();
            }
        }
    }


    @Override
    public void onConnectedServer() {
        Log.i(DataTransferCenter.TAG, "onConnectedServer ");

        // Refreshes our own IP with the false flag before serializing ourselves into the JION
        // payload; the server side calls the same helper with true.
        UserCenter.getInstance().getSelf().ipAddr = OSUtils.getLocalIpAddress(false);
        final Gson gson = new Gson();
        String userJson = gson.toJson(UserCenter.getInstance().getSelf());
        SocketMessage message = new SocketMessage();
        message.toip = ip;
        message.fromip = UserCenter.getInstance().getSelf().ipAddr;
        message.data = userJson;
        message.cmd = "JION";
        SocketManager.getInstance().sendMessage(message);
        // Reset so the next JION_ADD or GROUP_ADD registers the host again.
        DataTransferCenter.mResponseJION_ADD = false;
        Utils.mRemoteIp = ip;
        Utils.mLocalIp = UserCenter.getInstance().getSelf().ipAddr;
        // With error index 2 the client uploads its own logs and sends AUTOLOG, which makes the
        // server upload its logs too.
        if (TransferApplication.mErrorIndex == 2) {
            com.qihoo360.transfer.util.Utils.UploadLogDataAndMsgHigh("index2error");

            // 通知AP端上传日志
            SocketMessage msg = new SocketMessage();
            msg.toip = ip;
            msg.fromip = UserCenter.getInstance().getSelf().ipAddr;
            msg.data = "ab";
            msg.cmd = "AUTOLOG";
            SocketManager.getInstance().sendMessage(msg);
        }
    }

}
