package com.qihoo360.xysdk.vendor.socket.client;

import android.os.Handler;
import android.os.Looper;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientAddress;
import com.qihoo360.xysdk.vendor.socket.helper.SocketConfigure;
import com.qihoo360.xysdk.vendor.socket.helper.SocketPacketHelper;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * One text connection: connects (or takes an accepted socket), reads packets on its own thread
 * and hands them to the delegate on the main thread, in order, and writes strings on a sending
 * thread.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";

    public interface SocketClientDelegate {
        void onConnected(SocketClient client);

        void onDisconnected(SocketClient client);

        void onResponse(SocketClient client, String message);
    }

    protected final SocketConfigure socketConfigure = new SocketConfigure();
    private SocketClientDelegate delegate;
    private Socket runningSocket;
    private DataOutputStream outputStream;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile boolean remoteClose = false;
    private volatile boolean disconnected = false;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public SocketClient() {
        socketConfigure.setCharsetName(CharsetUtil.UTF_8)
                .setSocketPacketHelper(new SocketPacketHelper());
    }

    public void setAddress(SocketClientAddress address) {
        socketConfigure.setAddress(address);
    }

    public void setDelegate(SocketClientDelegate delegate) {
        this.delegate = delegate;
    }

    public SocketClientAddress getAddress() {
        return socketConfigure.getAddress();
    }

    public synchronized Socket getRunningSocket() {
        if (runningSocket == null) {
            runningSocket = new Socket();
        }
        return runningSocket;
    }

    public boolean isRemoteClose() {
        return remoteClose;
    }

    /**
     * Connects on a new thread; a failed connection is reported as a disconnection.
     */
    public void connect() {
        new Thread(TAG + "-connect") {
            @Override
            public void run() {
                try {
                    // "xysdk.local.ip" (two ends on one machine): the far end sees this end's own address.
                    String local = WifiUtil.localIp();
                    if (local != null) {
                        getRunningSocket().bind(new InetSocketAddress(local, 0));
                    }
                    getRunningSocket().connect(getAddress().getInetSocketAddress(),
                            getAddress().getConnectionTimeout());
                } catch (IOException e) {
                    Log.e(TAG, "connect " + getAddress().getInetSocketAddress() + " failed: " + e);
                    onClosed(false);
                    return;
                }
                startReading();
            }
        }.start();
    }

    /**
     * Starts the reader on an already connected socket.
     */
    protected void attach(Socket socket) {
        synchronized (this) {
            runningSocket = socket;
        }
        startReading();
    }

    private void startReading() {
        final DataInputStream in;
        try {
            in = new DataInputStream(new BufferedInputStream(runningSocket.getInputStream()));
            outputStream = new DataOutputStream(new BufferedOutputStream(runningSocket.getOutputStream()));
        } catch (IOException e) {
            onClosed(false);
            return;
        }
        final SocketClientDelegate d = delegate;
        if (d != null) {
            uiHandler.post(() -> d.onConnected(this));
        }
        new Thread(TAG + "-read") {
            @Override
            public void run() {
                try {
                    while (true) {
                        byte[] data = socketConfigure.getSocketPacketHelper().readPacket(in);
                        final String message = CharsetUtil.dataToString(data, socketConfigure.getCharsetName());
                        final SocketClientDelegate d = delegate;
                        if (d != null) {
                            uiHandler.post(() -> d.onResponse(SocketClient.this, message));
                        }
                    }
                } catch (IOException e) {
                    // End of stream or a broken connection: the far end is gone unless we closed.
                    onClosed(!disconnected);
                }
            }
        }.start();
    }

    public void sendString(final String message, final boolean isServer) {
        if (sender.isShutdown()) {
            // The link is closed: the message goes nowhere, as a write on the closed socket would.
            Log.e(TAG, "send failed: closed");
            return;
        }
        try {
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i(TAG, (isServer ? "server" : "client") + " send " + message);
                        socketConfigure.getSocketPacketHelper().writePacket(outputStream,
                                CharsetUtil.stringToData(message, socketConfigure.getCharsetName()));
                    } catch (Exception e) {
                        Log.e(TAG, "send failed: " + e);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "send failed: closed");
        }
    }

    public void disconnect() {
        disconnected = true;
        try {
            getRunningSocket().close();
        } catch (IOException e) {
            Log.e(TAG, "close failed: " + e);
        }
        sender.shutdown();
    }

    private synchronized void onClosed(boolean byRemote) {
        if (byRemote) {
            remoteClose = true;
        }
        try {
            getRunningSocket().close();
        } catch (IOException ignored) {
        }
        sender.shutdown();
        if (delegate != null) {
            final SocketClientDelegate d = delegate;
            delegate = null;
            uiHandler.post(() -> d.onDisconnected(this));
        }
    }
}
