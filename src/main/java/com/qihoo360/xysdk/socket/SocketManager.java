/*
 * Runs the device either as a socket server or as a client, and routes JSON messages to match. A
 * lazily created singleton holds two server managers, one for the default port and one for any
 * other port. The client side is handed to the SocketClientManager singleton. The static iamServer
 * flag is set by createServer and cleared by connectServer, and it decides whether sends, close
 * checks and shutdown go to server-side clients or to the local client. Server-side sends pick
 * clients by comparing their remote host address with an IP string.
 */
package com.qihoo360.xysdk.socket;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.vendor.socket.server.SocketServerClient;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;

import java.util.ArrayList;

public class SocketManager {
    private static final String TAG = "SocketManager";

    /**
     * Server on the default port. mNewSocketMan serves any other valid port, so both can run at
     * once, and every server-side send or close visits both.
     */
    SocketServerManager mSocketMan=new SocketServerManager();
    SocketServerManager mNewSocketMan=new SocketServerManager();


    private static SocketManager instance;


    /**
     * Fallback port for out-of-range requests; it also decides that mSocketMan, not mNewSocketMan,
     * is used.
     */
    private static int defaultPort=22360;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SocketManager getInstance(){
        if(instance==null){
            instance=new SocketManager();
        }
        return instance;
    }

    /**
     * Static, so the role is shared by every caller. stopServer leaves it unchanged.
     */
    private static boolean iamServer=false;
    public void createServer(int port,SocketServerCallback callback,byte[] data) {
        // Ports up to 1024 and from 65535 upward fall back to 22360. For example, port 80 becomes
        // 22360 and goes to mSocketMan, while 8080 goes to mNewSocketMan.
        if (port<=1024||port>=65535){
            port=defaultPort;
        }

        if(port==defaultPort) {
            mSocketMan.createServer(port);
            mSocketMan.startServer();
            mSocketMan.setSocketCallBack(callback);
        }else{
            mNewSocketMan.createServer(port);
            mNewSocketMan.startServer();
            mNewSocketMan.setSocketCallBack(callback);
        }

        iamServer = true;
    }

    public boolean getIAmServer(){
        return iamServer;
    }

    /**
     * 连接服务器
     * @param ip 服务器地址
     * @param port 服务器端口
     * @param timeout 超时
     * @param socketClientCallback 回调
     */
    public void connectServer(String ip,int port,int timeout,SocketClientCallback socketClientCallback,byte[] data){//连接服务器
        Log.i(TAG,"connectServer "+ip+" "+port);
        if (port<=1024||port>=65535){
            port=defaultPort;
        }
        if(TextUtils.isEmpty(ip)){
            Log.e(TAG,"connect ip is null");
        }
        // Disconnects an existing connected client first, so a fresh local client replaces it.
        if(SocketClientManager.getInstance().getLocalSocketClient()!=null&&
                SocketClientManager.getInstance().getLocalSocketClient().getRunningSocket().isConnected()){
            SocketClientManager.getInstance().getLocalSocketClient().disconnect();
        }
        SocketClientManager.getInstance().setSocketCallBack(socketClientCallback);
        SocketClientManager.getInstance().createLocalSocketClient();
        // The role switches to client before connecting, so later sends target the local client
        // even if the connection fails.
        iamServer=false;
        SocketClientManager.getInstance().connect(ip,port,timeout);
    }

    /**
     * In server mode only the first running client of mSocketMan is checked, or the first of
     * mNewSocketMan if that list is empty. With no clients, or on any exception such as a missing
     * local client, it returns true.
     */
    public boolean isRemoteClose(){
        try{
            if(iamServer){
                    ArrayList<SocketServerClient> clients = mSocketMan.getRunningSocketServerClients();
                    if (clients != null && clients.size() > 0) {
                        for (SocketServerClient client : clients) {
                            return client.isRemoteClose();
                        }
                    }

                clients = mNewSocketMan.getRunningSocketServerClients();
                if (clients != null && clients.size() > 0) {
                    for (SocketServerClient client : clients) {
                        return client.isRemoteClose();
                    }
                }

            }else{
                return SocketClientManager.getInstance().getLocalSocketClient().isRemoteClose();
            }
        }catch(Exception e){
            return true;
        }
        return true;
    }

    /**
     * 发送信息
     * @param msg 信息实体对象
     */
    public void sendMessage(SocketMessage msg){
        // Each call builds a new Gson and serializes the whole SocketMessage to a JSON string.
        String message = new Gson().toJson(msg);
        Log.i("sendMessage",message+"[iamServer]"+iamServer);
        // In server mode each manager sends to at most one client, the first whose remote host
        // address equals msg.toip. If none matches, nothing is sent.
        if(iamServer){
            ArrayList<SocketServerClient> clients=mSocketMan.getRunningSocketServerClients();
            if(clients!=null&&clients.size()>0){
                for(SocketServerClient client:clients){
                    if(client.getAddress().getInetSocketAddress().getAddress().getHostAddress().equals(msg.toip)){
                        client.sendString(message,iamServer);
                        break;
                    }
                }
            }
            clients=mNewSocketMan.getRunningSocketServerClients();
            if(clients!=null&&clients.size()>0){
                for(SocketServerClient client:clients){
                    if(client.getAddress().getInetSocketAddress().getAddress().getHostAddress().equals(msg.toip)){
                        client.sendString(message,iamServer);
                        break;
                    }
                }
            }
        }else{
            // In client mode toip is ignored and the message goes to the single local client.
            SocketClientManager.getInstance().getLocalSocketClient().sendString(message,iamServer);
        }

    }

    /**
     * Sends to every client of both servers except those whose host address equals ip. It does not
     * check iamServer.
     */
    public void sendMessageToOtherClients(SocketMessage msg,String ip){
        String message = new Gson().toJson(msg);
        ArrayList<SocketServerClient> clients=mSocketMan.getRunningSocketServerClients();
        if(clients!=null){
            for(SocketServerClient client:clients){
                if(!client.getAddress().getInetSocketAddress().getAddress().getHostAddress().equals(ip)){
                    client.sendString(message,true);
                }
            }
        }
        clients=mNewSocketMan.getRunningSocketServerClients();
        if(clients!=null){
            for(SocketServerClient client:clients){
                if(!client.getAddress().getInetSocketAddress().getAddress().getHostAddress().equals(ip)){
                    client.sendString(message,true);
                }
            }
        }
    }

    /**
     * Sends to every client of both servers, whatever iamServer says.
     */
    public void sendMessageAllClients(SocketMessage msg){
        String message = new Gson().toJson(msg);
        ArrayList<SocketServerClient> clients=mSocketMan.getRunningSocketServerClients();
        if(clients!=null){
            for(SocketServerClient client:clients){
                client.sendString(message,true);
            }
        }
        clients=mNewSocketMan.getRunningSocketServerClients();
        if(clients!=null){
            for(SocketServerClient client:clients){
                client.sendString(message,true);
            }
        }
    }

    /**
     * Acts only in server mode, and iamServer stays true afterwards.
     */
    public void stopServer(){
        if(iamServer) {
            mSocketMan.closeSocketServer();
            mNewSocketMan.closeSocketServer();
        }
    }

    /**
     * Clears ApTaskProcessor.mNeedCheckClose first. In server mode it disconnects all clients of
     * each server and calls startServer on it again, so the device stays a server. In client mode
     * only the local client is disconnected.
     */
    public synchronized void closeall(){
        Log.i("xxxx","closeall");
        ApTaskProcessor.mNeedCheckClose=false;
        if(iamServer) {
            ArrayList<SocketServerClient> clients=mSocketMan.getRunningSocketServerClients();
            if(clients!=null){
                for(int i=0;i<clients.size();i++){
                    clients.get(i).disconnect();
                }
            }
            iamServer=true;
            mSocketMan.startServer();
            clients=mNewSocketMan.getRunningSocketServerClients();
            if(clients!=null){
                for(int i=0;i<clients.size();i++){
                    clients.get(i).disconnect();
                }
            }
            mNewSocketMan.startServer();
        }else{
            stopClient();
        }
    }

    /**
     * Any Throwable, including a missing local client, is swallowed, so this never throws.
     */
    public void stopClient(){
        try {
            SocketClientManager.getInstance().getLocalSocketClient().disconnect();
        }catch(Throwable t){

        }
    }

    /**
     * Disconnects at most one client per server, the first whose getHostString equals ip. The send
     * methods compare the resolved host address instead.
     */
    public void closeClient(String ip){
        ArrayList<SocketServerClient> clients = mSocketMan.getRunningSocketServerClients();
        if (clients != null) {
            for (SocketServerClient client : clients) {
                if(client.getAddress().getInetSocketAddress().getHostString().equals(ip)) {
                    client.disconnect();
                    break;
                }
            }
        }
        clients = mNewSocketMan.getRunningSocketServerClients();
        if (clients != null) {
            for (SocketServerClient client : clients) {
                if(client.getAddress().getInetSocketAddress().getHostString().equals(ip)) {
                    client.disconnect();
                    break;
                }
            }
        }
    }
}
