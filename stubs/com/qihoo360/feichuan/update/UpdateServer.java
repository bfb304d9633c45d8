package com.qihoo360.feichuan.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the update server that UpdateRequest.connFromQK reads (UpdateRequest.UPDATE_URL).
 * It serves on 127.0.0.1 as an HTTP proxy: with http.proxyHost=127.0.0.1 and http.proxyPort=its
 * port (useAsProxy), the code's own update address reaches it unchanged. It answers the update
 * description of the release published to it ("update": false while none is), and /apk/ its file.
 */
public class UpdateServer {

    private HttpServer server;
    private JSONObject release;
    private byte[] apk;

    /** Publishes a release; the description points its apkUrl at this server. */
    public void publish(int versionCode, String versionName, String updateLog, byte[] apkData) throws Exception {
        apk = apkData;
        release = new JSONObject()
                .put("update", true)
                .put("apkUrl", "http://" + new URL(UpdateRequest.UPDATE_URL).getHost() + "/apk/update.apk")
                .put("versionCode", versionCode)
                .put("versionName", versionName)
                .put("appSize", apkData.length)
                .put("updateLog", updateLog)
                .put("updateLogEng", updateLog)
                .put("updateLogTW", updateLog)
                .put("silenceUpdate", false)
                .put("appName", "")
                .put("apkIconUrl", "")
                .put("md5", md5(apkData));
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP traffic (and so the code's update address) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(new URL(UpdateRequest.UPDATE_URL).getPath())) {
                JSONObject answer = release != null ? release
                        : new JSONObject().put("update", false).put("versionCode", 0).put("apkUrl", "");
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/apk/update.apk") && apk != null) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
