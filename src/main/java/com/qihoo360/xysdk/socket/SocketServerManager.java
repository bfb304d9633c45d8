package com.qihoo360.xysdk.socket;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.vendor.socket.client.SocketClient;
import com.qihoo360.xysdk.vendor.socket.server.SocketServerClient;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * One listening port: accepts clients, keeps the connected ones and reports their connection,
 * messages and disconnection to the callback. The client's host address names it.
 */
public class SocketServerManager {
    private static final String TAG = "SocketServerManager";

    private int port;
    private ServerSocket serverSocket;
    private SocketServerCallback callback;
    private final ArrayList<SocketServerClient> runningClients = new ArrayList<SocketServerClient>();

    public void createServer(int port) {
        this.port = port;
    }

    public void setSocketCallBack(SocketServerCallback callback) {
        this.callback = callback;
    }

    /**
     * Listens on the port unless already listening. The system property "xysdk.local.ip" binds
     * it to that address only, so that two ends on one machine can each serve the same port.
     */
    public synchronized void startServer() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        ServerSocket socket = null;
        try {
            String local = WifiUtil.localIp();
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(local == null ? new InetSocketAddress(port)
                    : new InetSocketAddress(InetAddress.getByName(local), port));
            serverSocket = socket;
        } catch (IOException e) {
            Log.e(TAG, "listen on " + port + " failed: " + e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            return;
        }
        final ServerSocket listening = serverSocket;
        new Thread(TAG + "-" + port) {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        accept(listening.accept());
                    } catch (IOException e) {
                        Log.i(TAG, "stop accepting on " + port);
                    }
                }
            }
        }.start();
    }

    private void accept(Socket socket) {
        final SocketServerClient client = new SocketServerClient(socket);
        final String ip = socket.getInetAddress().getHostAddress();
        client.setDelegate(new SocketClient.SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient c) {
                synchronized (runningClients) {
                    runningClients.add(client);
                }
                if (callback != null) {
                    callback.onClientConnected(ip);
                }
            }

            @Override
            public void onDisconnected(SocketClient c) {
                synchronized (runningClients) {
                    runningClients.remove(client);
                }
                if (callback != null) {
                    callback.onClientDisConnected(ip);
                }
            }

            @Override
            public void onResponse(SocketClient c, String message) {
                if (callback != null) {
                    callback.onRecvClientMessage(message);
                }
            }
        });
        client.start(socket);
    }

    /**
     * A copy, so callers may disconnect clients while walking it.
     */
    public ArrayList<SocketServerClient> getRunningSocketServerClients() {
        synchronized (runningClients) {
            return new ArrayList<SocketServerClient>(runningClients);
        }
    }

    /**
     * Stops listening and disconnects every client.
     */
    public synchronized void closeSocketServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
            serverSocket = null;
        }
        for (SocketServerClient client : getRunningSocketServerClients()) {
            client.disconnect();
        }
    }
}
