package com.qihoo360.xysdk.socket;

import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.vendor.socket.client.SocketClient;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientAddress;

/**
 * The client role: the one connection to the server and the callback it reports to.
 */
public class SocketClientManager {
    private static SocketClientManager instance;

    private SocketClient localSocketClient;
    private SocketClientCallback callback;

    public static synchronized SocketClientManager getInstance() {
        if (instance == null) {
            instance = new SocketClientManager();
        }
        return instance;
    }

    public SocketClient getLocalSocketClient() {
        return localSocketClient;
    }

    public void setSocketCallBack(SocketClientCallback callback) {
        this.callback = callback;
    }

    /**
     * A new client that reports to the callback set before: the connection, each message from
     * the server and the end of the connection (a failed connection counts as its end).
     */
    public void createLocalSocketClient() {
        final SocketClientCallback clientCallback = callback;
        localSocketClient = new SocketClient();
        localSocketClient.setDelegate(new SocketClient.SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                if (clientCallback != null) {
                    clientCallback.onConnectedServer();
                }
            }

            @Override
            public void onDisconnected(SocketClient client) {
                if (clientCallback != null) {
                    clientCallback.onDisConnectedServer();
                }
            }

            @Override
            public void onResponse(SocketClient client, String message) {
                if (clientCallback != null) {
                    clientCallback.onRecvServerMessage(message);
                }
            }
        });
    }

    /**
     * Connects the local client in the background.
     */
    public void connect(String ip, int port, int timeout) {
        localSocketClient.setAddress(new SocketClientAddress(ip, port, timeout));
        localSocketClient.connect();
    }
}
