package com.qihoo360.xysdk.vendor.socket.udp;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Broadcasts one text message to the UDPServer port of every phone on the local network.
 */
public class UDPClient {
    private static final String TAG = "UDPClient";
    static final int PORT = 22359;

    /**
     * The message a UDPClient sends and a UDPServer reads: a command and its data.
     */
    public class UDPObj {
        public String cmd;
        public String data;
    }

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Sends on a new thread, so the caller may be the main thread. The system property
     * "xysdk.udp.host" names the address to send to instead of the broadcast address.
     */
    public void send() {
        final String message = msg;
        new Thread(TAG) {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    byte[] data = CharsetUtil.stringToData(message, CharsetUtil.UTF_8);
                    InetAddress host = InetAddress.getByName(
                            System.getProperty("xysdk.udp.host", "255.255.255.255"));
                    socket.send(new DatagramPacket(data, data.length, host, PORT));
                } catch (Exception e) {
                    Log.e(TAG, "send failed: " + e);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }.start();
    }
}
