package com.qihoo360.feichuan.engine;

import android.support.v4.content.FileProvider;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.util.DBOperator;
import com.qihoo360.xysdk.httpd.client.HttpEngineLite;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;

import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import java.util.Map;

/**
 * The file-transfer centres are one per process and keep the first test's database, selection,
 * users and screens, and FileProvider keeps its folders: a test drops them, as a new start of the
 * program would.
 */
public final class NewProcess {
    public static void start() {
        ReflectionHelpers.setStaticField(DBOperator.class, "instance", null);
        ReflectionHelpers.setStaticField(DataCenter.class, "instance", null);
        ReflectionHelpers.setStaticField(UserCenter.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DataTransferCenter.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Ends the link a test made: both socket roles (stopServer acts in the server role only), the
     * HTTP server, the linked users, the task processor's link check (which would otherwise close
     * the next test's sockets), the HTTP client's idle connections to the peer and the settings
     * that put two ends on one machine.
     */
    public static void endLink() {
        ((OkHttpClient) ReflectionHelpers.getStaticField(HttpEngineLite.class, "CLIENT")).connectionPool().evictAll();
        SocketManager.getInstance().stopClient();
        SocketManager.getInstance().createServer(22360, null, null);
        SocketManager.getInstance().stopServer();
        NanoHTTPServer.getInstance().stop();
        UserCenter.getInstance().userList.clear();
        ApTaskProcessor.mNeedCheckClose = false;
        System.clearProperty("xysdk.ap.prefix");
        System.clearProperty("xysdk.direct.prefix");
        System.clearProperty("xysdk.local.ip");
    }
}
