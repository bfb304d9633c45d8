package com.qihoo360.xysdk.vendor.socket.udp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Listens for the "Search" messages that UDPClient broadcasts and reports the user each one
 * carries on the main thread (the search screen lists it), until setLife(false).
 */
public class UDPServer implements Runnable {
    private static final String TAG = "UDPServer";

    public interface UDPServerCallback {
        void onSearchedUser(User searchedUser);
        void onConnecctOneWifiServer(String fromIp, String userId, String icon, String nickName);
    }

    private volatile boolean life;
    private volatile UDPServerCallback udpServerCallback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void setLife(boolean life) {
        this.life = life;
    }

    public void setUdpServerCallback(UDPServerCallback callback) {
        this.udpServerCallback = callback;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        Gson gson = new Gson();
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(UDPClient.PORT));
            // Wakes up each second to see whether the server should still live.
            socket.setSoTimeout(1000);
            byte[] buffer = new byte[8192];
            while (life) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String text = CharsetUtil.dataToString(
                        java.util.Arrays.copyOf(packet.getData(), packet.getLength()), CharsetUtil.UTF_8);
                try {
                    UDPClient.UDPObj obj = gson.fromJson(text, UDPClient.UDPObj.class);
                    final UDPServerCallback callback = udpServerCallback;
                    if (obj != null && "Search".equals(obj.cmd) && callback != null) {
                        final User user = gson.fromJson(obj.data, User.class);
                        main.post(() -> callback.onSearchedUser(user));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "bad message: " + text);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "receive failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
