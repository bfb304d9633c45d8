package com.qihoo360.feichuan.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's update server: the update check (UpdateRequest.UPDATE_URL, whose JSON
 * reply HelpActivity$7 reads) and the file host of the new version's APK, which the download kit
 * fetches (UpdateSelfActivity's "downUrl"). It serves on 127.0.0.1 the one version published to
 * it: "/<package>.apk" gives its APK (from a Range offset when the kit resumes), any other GET
 * the check reply that names it.
 */
public class UpdateServer {
    private final String packageName;
    private final int versionCode;
    private final String versionName;
    private final byte[] apk;
    private HttpServer server;

    public UpdateServer(String packageName, int versionCode, String versionName, byte[] apk) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apk = apk;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String apkUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + packageName + ".apk";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().equals("/" + packageName + ".apk")) {
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
                send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive",
                        Arrays.copyOfRange(apk, Math.min(from, apk.length), apk.length));
                return;
            }
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format("%02x", b & 0xff));
            }
            JSONObject reply = new JSONObject().put("update", true).put("apkUrl", apkUrl())
                    .put("versionCode", versionCode).put("versionName", versionName).put("appSize", apk.length)
                    .put("updateLog", "").put("updateLogEng", "").put("updateLogTW", "")
                    .put("silenceUpdate", false).put("appName", "").put("apkIconUrl", "").put("md5", md5.toString());
            send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
