package com.qihoo360.xysdk.vendor.socket.server;

import com.qihoo360.xysdk.vendor.socket.client.SocketClient;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientAddress;

import java.net.Socket;

/**
 * The server's end of one accepted connection; its address is the connected client's.
 */
public class SocketServerClient extends SocketClient {

    public SocketServerClient(Socket socket) {
        setAddress(new SocketClientAddress(socket.getInetAddress().getHostAddress(), socket.getPort(), 0));
    }

    public void start(Socket socket) {
        attach(socket);
    }
}
