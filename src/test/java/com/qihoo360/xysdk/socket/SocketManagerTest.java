package com.qihoo360.xysdk.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    private static final int PORT = 23360;

    /** The event as the screens may take it: on the main thread. */
    private static String onMain(String event) {
        return Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the main thread";
    }

    /** The next event, running the main looper (where the link reports) meanwhile. */
    private static String take(BlockingQueue<String> events) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(20, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        throw new AssertionError("no event within 5 s");
    }

    @Test
    public void linkExchangesTextBothWaysAndReportsTheFarEndClosing() throws Exception {
        final BlockingQueue<String> server = new ArrayBlockingQueue<>(10);
        final BlockingQueue<String> client = new ArrayBlockingQueue<>(10);
        SocketManager manager = SocketManager.getInstance();
        manager.stopServer(); // an earlier test's group may still listen
        manager.createServer(PORT, new SocketServerCallback() {
            public void onClientConnected(String ip) { server.add(onMain("connected " + ip)); }
            public void onClientDisConnected(String ip) { server.add(onMain("disconnected " + ip)); }
            public void onRecvClientMessage(String message) { server.add(onMain(message)); }
        }, null);
        try {
            manager.connectServer("127.0.0.1", PORT, 5000, new SocketClientCallback() {
                public void onConnectedServer() { client.add(onMain("connected")); }
                public void onDisConnectedServer() { client.add(onMain("disconnected")); }
                public void onRecvServerMessage(String message) { client.add(onMain(message)); }
            }, null);
            assertEquals("connected 127.0.0.1", take(server));
            assertEquals("connected", take(client));

            SocketMessage hello = new SocketMessage();
            hello.cmd = "HELLO";
            hello.data = "from client";
            manager.sendMessage(hello);
            assertEquals("from client", new Gson().fromJson(take(server), SocketMessage.class).data);

            SocketMessage reply = new SocketMessage();
            reply.cmd = "WELCOME";
            reply.data = "from server";
            manager.sendMessageAllClients(reply);
            assertEquals("WELCOME", new Gson().fromJson(take(client), SocketMessage.class).cmd);

            manager.closeClient("127.0.0.1");
            assertEquals("disconnected", take(client));
            assertTrue(manager.isRemoteClose());
            assertEquals("disconnected 127.0.0.1", take(server));
        } finally {
            manager.stopClient();
            manager.createServer(PORT, null, null);
            manager.stopServer();
        }
    }
}
