package com.os360.dotstub.market;

import com.os360.dotstub.DotStub.Config;
import com.os360.dotstub.utils.RC4Factory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app market that the download kit talks to (the query host of
 * Config.CPE_QUERY_HOST / BULL_QUERY_HOST, appdetail.example and the APK file host). It serves
 * on 127.0.0.1 as an HTTP proxy: with the system properties http.proxyHost=127.0.0.1 and
 * http.proxyPort=its port (useAsProxy), the code's own host names reach it unchanged.
 * It lists the apps published to it: the package query (RC4 with Config.CPE_KEY, or plain JSON
 * for the synchronous form) answers those of the asked packages that it has, the
 * recommendation query (RC4 with Config.BULL_KEY) answers all of them, the details query their
 * texts and two screenshot addresses, the must-have list of PreDownLoadActiviry
 * (cms/file/getFileListByTempletName.action) those that the phone lacks, and /apk/ their files
 * (with Range for resumed downloads, at a set rate if asked); an app's file can also be put at a
 * path of its own (publishFile), as a fixed download link names it. At each icon and screenshot
 * address that its answers name (/icon/, /screenshot/) it serves a plain grey square PNG made here.
 */
public class AppMarketServer {

    /** One app as the market lists it. */
    public static class App {
        final String packageName;
        final String name;
        final String versionName;
        final int versionCode;
        final byte[] apk;
        final String brief;

        public App(String packageName, String name, String versionName, int versionCode, byte[] apk, String brief) {
            this.packageName = packageName;
            this.name = name;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.apk = apk;
            this.brief = brief;
        }
    }

    private final Map<String, App> apps = new ConcurrentHashMap<String, App>();
    private final Map<String, App> files = new ConcurrentHashMap<String, App>();
    private HttpServer server;
    private volatile int apkRate;

    public void publish(App app) {
        apps.put(app.packageName, app);
    }

    public void publishFile(String path, App app) {
        files.put(path, app);
    }

    /** Serves the apk files at most this many bytes a second, as a slow link would; 0 for no limit. */
    public void limitApkRate(int bytesPerSecond) {
        apkRate = bytesPerSecond;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP traffic (and so the code's market hosts) at this server. */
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
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String path = uri.getPath();
            if (files.containsKey(path)) {
                serveApk(ex, files.get(path));
            } else if (path.startsWith("/icon/") || path.startsWith("/screenshot/")) {
                servePicture(ex, path);
            } else if (path.startsWith("/apk/")) {
                serveApk(ex, apps.get(path.substring(5, path.length() - 4)));
            } else if (path.equals("/" + Config.CPE_QUERY_PATH)) {
                serveQuery(ex, host, readAll(ex.getRequestBody()), Config.CPE_KEY, false);
            } else if (path.equals("/" + Config.BULL_QUERY_PATH)) {
                serveQuery(ex, host, readAll(ex.getRequestBody()), Config.BULL_KEY, true);
            } else if (path.equals("/cms/file/getFileListByTempletName.action")) {
                serveTempletList(ex, host, readAll(ex.getRequestBody()));
            } else if (path.equals("/Iservice/GetAppDetail")) {
                serveDetail(ex, host, query(uri.getRawQuery(), "pname"));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveQuery(HttpExchange ex, String host, byte[] body, String key, boolean all) throws Exception {
        JSONObject request;
        boolean encrypted = false;
        try {
            request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception plain) {
            request = new JSONObject(new String(RC4Factory.create(key).decrypt(body), StandardCharsets.UTF_8));
            encrypted = true;
        }
        JSONArray data = new JSONArray();
        if (all) {
            for (App app : apps.values()) {
                data.put(item(host, app));
            }
        } else {
            JSONArray asked = request.getJSONArray("packageList");
            for (int i = 0; i < asked.length(); i++) {
                App app = apps.get(asked.getJSONObject(i).getString("packagename"));
                if (app != null) {
                    data.put(item(host, app));
                }
            }
        }
        JSONObject answer = new JSONObject().put("rtncode", 0).put("rtnmsg", "ok").put("data", data);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=utf-8", encrypted ? RC4Factory.create(key).encrypt(out) : out);
    }

    private JSONObject item(String host, App app) throws Exception {
        return new JSONObject()
                .put("filePackageName", app.packageName)
                .put("source", 0)
                .put("fileName", app.name)
                .put("fileSize", app.apk.length)
                .put("fileS3path", "http://" + host + "/apk/" + app.packageName + ".apk")
                .put("fileImageS3path", "http://" + host + "/icon/" + app.packageName + ".png")
                .put("versionName", app.versionName)
                .put("versionCode", String.valueOf(app.versionCode))
                .put("md5", md5(app.apk));
    }

    /** The must-have list (templetName "bibei"): the published apps that the asking phone lacks. */
    private void serveTempletList(HttpExchange ex, String host, byte[] body) throws Exception {
        JSONArray installed = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("packageName");
        java.util.Set<String> have = new java.util.HashSet<String>();
        for (int i = 0; i < installed.length(); i++) {
            have.add(installed.getString(i));
        }
        JSONArray data = new JSONArray();
        for (App app : apps.values()) {
            if (!have.contains(app.packageName)) {
                data.put(new JSONObject()
                        .put("fileId", app.packageName)
                        .put("fileName", app.name)
                        .put("fileImageS3Path", "http://" + host + "/icon/" + app.packageName + ".png")
                        .put("fileS3Path", "http://" + host + "/apk/" + app.packageName + ".apk")
                        .put("fileIntroduction", app.brief)
                        .put("fileSize", app.apk.length)
                        .put("filePackageName", app.packageName)
                        .put("fileRemark", app.versionName + "#" + app.versionCode));
            }
        }
        send(ex, 200, "application/json; charset=utf-8",
                new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveDetail(HttpExchange ex, String host, String pkgName) throws Exception {
        JSONArray data = new JSONArray();
        App app = pkgName == null ? null : apps.get(pkgName);
        if (app != null) {
            String shots = "http://" + host + "/screenshot/" + app.packageName + "/1.png|http://" + host
                    + "/screenshot/" + app.packageName + "/2.png";
            data.put(new JSONObject().put("brief", app.brief).put("single_word", app.name)
                    .put("thrumb_small", shots).put("trumb", shots));
        }
        send(ex, 200, "application/json; charset=utf-8",
                new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A published app's icon (/icon/<package>.png) or screenshot (/screenshot/<package>/<n>.png). */
    private void servePicture(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        String pkg = path.startsWith("/icon/") ? name.substring(0, name.length() - 4)
                : name.substring(0, name.lastIndexOf('/'));
        if (!apps.containsKey(pkg)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private void serveApk(HttpExchange ex, App app) throws IOException {
        if (app == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        byte[] part = java.util.Arrays.copyOfRange(app.apk, Math.min(from, app.apk.length), app.apk.length);
        int rate = apkRate;
        if (rate <= 0) {
            send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", part);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, part.length);
        try (OutputStream out = ex.getResponseBody()) {
            int step = Math.max(1, rate / 10);
            for (int i = 0; i < part.length; i += step) {
                out.write(part, i, Math.min(step, part.length - i));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
