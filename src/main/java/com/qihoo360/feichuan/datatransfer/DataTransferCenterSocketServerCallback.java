/*
 * Handles the server side of the socket link, parsing each client JSON string into a SocketMessage
 * and branching on its cmd. A JION is accepted only while UserCenter.userList is empty. When
 * accepted, the server replies JION_ADD, records the peer, broadcasts GROUP_ADD with its own user
 * and calls onOneClientConnected; otherwise it replies REFUSE_ADD. When a known client drops, the
 * server removes it and broadcasts GROUP_REMOVE to the remaining clients. File commands go to the
 * center, HEART is echoed back, STOP closes all sockets and AUTOLOG uploads logs.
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
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;

class DataTransferCenterSocketServerCallback implements SocketServerCallback {

    final DataTransferCenter center;

    DataTransferCenterSocketServerCallback(DataTransferCenter center) {
        this.center = center;
    }

    @Override
    public void onRecvClientMessage(String msgstr) {
        Gson gson = new Gson();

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
        // Any command, not only HEART, resets the heartbeat counter to 5.
        Utils.mHeart = 5;
        if (msg.cmd.equals("JION")) {
            //有一个手机连接进来了，把连接的用户保存起来，并广播群聊通知
            Utils.mIsReceiveStopCmd = false;
            User user = gson.fromJson(msg.data, User.class);
            if (user == null) {
                Log.e(DataTransferCenter.TAG, "[user is null]");
                return;
            }
            Log.i(DataTransferCenter.TAG, "连接用户数量" + UserCenter.getInstance().userList.size());
            // With one user already listed, size 1 leads to REFUSE_ADD sent to msg.fromip, and
            // nothing else changes.
            if (UserCenter.getInstance().userList.size() > 0) {
                Log.e(DataTransferCenter.TAG, "连接用户已满，不再接受连接");
                UserCenter.getInstance().getSelf().ipAddr = OSUtils.getLocalIpAddress(true);
                String userJson = gson.toJson(UserCenter.getInstance().getSelf());
                SocketMessage message = new SocketMessage();
                message.toip = msg.fromip;
                message.fromip = UserCenter.getInstance().getSelf().ipAddr;
                message.data = userJson;
                message.cmd = "REFUSE_ADD";
                SocketManager.getInstance().sendMessage(message);
                return;
            } else {
                // Our own IP is refreshed before serializing ourselves, so the reply carries the
                // current address.
                UserCenter.getInstance().getSelf().ipAddr = OSUtils.getLocalIpAddress(true);
                String userJson = gson.toJson(UserCenter.getInstance().getSelf());
                SocketMessage message = new SocketMessage();
                message.toip = msg.fromip;
                message.fromip = UserCenter.getInstance().getSelf().ipAddr;
                message.data = userJson;
                message.cmd = "JION_ADD";
                SocketManager.getInstance().sendMessage(message);
            }

            // These statics address later HEART replies, so they point at the most recently joined
            // client.
            Utils.mLocalIp = UserCenter.getInstance().getSelf().ipAddr;
            Utils.mRemoteIp = msg.fromip;
            // Cleared for the new session.
            center.downloadingFileFlag = false;
            for (User userTemp : UserCenter.getInstance().userList) {
                if (TextUtils.equals(user.userId, userTemp.userId)) {
                    UserCenter.getInstance().userList.remove(user);
                    break;
                }
            }
            // checkExistUser prevents a duplicate entry, while the database row is written
            // regardless.
            if (!center.checkExistUser(user)) {
                UserCenter.getInstance().userList.add(user);
            }
            Log.i(DataTransferCenter.TAG, "JION " + user.displayName + " " + user.uuid);

            DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(user);

            //群聊‘GROUP_ADD’通知
            String userJson = gson.toJson(UserCenter.getInstance().getSelf());
            SocketMessage message = new SocketMessage();
            message.toip = "all";
            message.fromip = UserCenter.getInstance().getSelf().ipAddr;
            message.data = userJson;
            message.cmd = "GROUP_ADD";
            SocketManager.getInstance().sendMessageAllClients(message);

            if (center.dataTransferCallBacks != null) {

                for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                    dataTransferCallBack.onOneClientConnected(user);
                }
            }
            return;
        }
        if (msg.cmd.equals("GROUP_REMOVE")) {
            //群聊‘GROUP_REMOVE’通知
            User user = gson.fromJson(msg.data, User.class);
            if (user == null || user.userId == null) {
                Log.e(DataTransferCenter.TAG, "[user is null]");
                return;
            }
            User userRemove = null;
            // Matched by userId; with no match, userRemove stays null and listeners still get
            // called with null.
            for (User item : UserCenter.getInstance().userList) {
                if (user.userId.equals(item.userId)) {
                    userRemove = item;
                    break;
                }
            }
            if (userRemove != null) {
                UserCenter.getInstance().userList.remove(userRemove);
                Log.i(DataTransferCenter.TAG, "GROUP_REMOVE " + user.displayName + " " + user.uuid);
            }

            for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                dataTransferCallBack.onOneClientDisConnected(userRemove);
            }
            return;
        }
        if (msg.cmd.equals("FILE_LIST")) {
            //接受文件列表
            ApTaskProcessor.mFail = false;
            center.recvFileList(msg);
            return;
        }
        if (msg.cmd.equals("FILE_LIST_RECV") || msg.cmd.equals("FILE_SEND")) {
            return;
        }
        if (msg.cmd.equals("FILE_RECV_OK")) {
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
        if (msg.cmd.equals("HEART")) {
            Utils.mHeart = 5;
            //接到心跳后回复一个包
            SocketMessage message = new SocketMessage();
            // The reply goes to the peer recorded at the last JION, not to msg.fromip, and echoes
            // the received data unchanged.
            message.toip = Utils.mRemoteIp;
            message.fromip = Utils.mLocalIp;

            message.data = msg.data;
            message.cmd = "HEART";
            SocketManager.getInstance().sendMessage(message);
            return;
        }
        if (msg.cmd.equals("STOP")) {
            // Same as the client: counter raised to 20, stop flag set, all sockets closed.
            ApTaskProcessor.mNeedCheckClose = false;
            Utils.mHeart = 20;
            Utils.mIsReceiveStopCmd = true;
            SocketManager.getInstance().closeall();
            return;
        }

        if (msg.cmd.equals("AUTOLOG")) {
            // The client sends AUTOLOG when its error index is 2.
            com.qihoo360.transfer.util.Utils.UploadLogDataAndMsgHigh("index2error");
            return;
        }
        Log.i(DataTransferCenter.TAG, "unknow message=" + msgstr);
    }

    @Override
    public void onClientDisConnected(String ip) {
        Log.e(DataTransferCenter.TAG, "onClientDisConnected ");
        //找到用户信息，并做断开处理
        UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        if (progress != null) {
            progress.totalDownloadSize = 0;
            progress.currentDownloadSize = 0;
        }
        // With a null callback list, no user is removed and no broadcast is sent.
        if (center.dataTransferCallBacks != null) {
            boolean exit = false;
            User user = null;
            // Matched by ipAddr; if no listed user has this IP, only the progress reset above
            // takes effect.
            for (User userTemp : UserCenter.getInstance().userList) {
                if (userTemp.ipAddr.equals(ip)) {
                    exit = true;
                    user = userTemp;
                    break;
                }
            }
            if (exit) {
                //主机确认该用户断开连接
                UserCenter.getInstance().userList.remove(user);
                for (DataTransferCenter.DataTransferCallBack dataTransferCallBack : center.dataTransferCallBacks) {
                    dataTransferCallBack.onOneClientDisConnected(user);
                }

                //群聊‘GROUP_REMOVE’通知
                Gson gson = new Gson();
                // Sends the departed user to the remaining clients, which remove it by userId in
                // their GROUP_REMOVE handler.
                String userJson = gson.toJson(user);
                SocketMessage message = new SocketMessage();
                message.toip = "all";
                message.fromip = UserCenter.getInstance().getSelf().ipAddr;
                message.data = userJson;
                message.cmd = "GROUP_REMOVE";
                SocketManager.getInstance().sendMessageAllClients(message);
            }
        }
    }

    @Override
    public void onClientConnected(String ip) {
        // Only logged; the user is registered later, when its JION arrives.
        Log.i(DataTransferCenter.TAG, "onClientConnected " + ip);
    }

}
