/*
 * Stand-in for the ad platform's servers, which can't be had here: the configuration server
 * (config.adhost.example, the positions and their ad sources) and the ad network that
 * HuaYiWrapper pulls from (global.adhost.example/api/sdkPullAds.do), with its tracking links.
 * It serves on 127.0.0.1; runs point the code's hosts at it with the JVM's own settings
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port()> (the host names in the code stay).
 * Its positions and campaigns are what its operator books (position(), campaign()); an ad pull
 * is answered with the campaigns booked for the requested ad space, built into the network's
 * answer format, or with the network's "no ad" error. It also stands in for InMobi's ad server
 * (api.w.inmobi.com/showad/v3): a placement's request is answered with the campaigns booked on
 * that placement id (title, description, click link), or with no ads; a placement its operator
 * stalls (stall()) gets no answer at all. Each network ad carries a button text (by whether it
 * installs an app) and an image, a plain solid picture served under /img/<campaign>.png. The apks
 * of app ads that its operator uploads (apk()) are served under /apk/<name>.
 */
package com.norrinix.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AdPlatformStandIn {
    private final HttpServer server;
    private final JSONArray positions = new JSONArray();
    private final Map<String, List<JSONObject>> campaigns = new ConcurrentHashMap<>();
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();
    private final Set<String> stalled = ConcurrentHashMap.newKeySet();
    /** The ad spaces pulled, in order. */
    public final List<String> pulls = Collections.synchronizedList(new ArrayList<String>());
    /** The tracking links hit ("event:campaign"). */
    public final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    public AdPlatformStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/reaper/config", this::config);
        server.createContext("/api/sdkPullAds.do", this::pull);
        server.createContext("/track", this::track);
        server.createContext("/showad/v3", this::showAd);
        server.createContext("/apk/", this::apk);
        server.createContext("/img/", this::image);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's plain-http traffic (the platform's hosts) at the stand-in. */
    public AdPlatformStandIn asHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /**
     * Books a position: its ad type, exposure policy, cache time (s) and sources given as
     * "name:space" pairs, or "name:space:WxH" with the space's size in dp.
     */
    public void position(String posId, String advType, String exposure, long cacheSeconds, String... senses) {
        JSONObject pos = new JSONObject();
        pos.put("adv_pos_id", posId);
        pos.put("adv_type", advType);
        pos.put("adv_exposure", exposure);
        pos.put("adv_cache_enable", cacheSeconds > 0 ? "1" : "0");
        pos.put("adv_cache_time", cacheSeconds);
        pos.put("adv_cmn", 1);
        JSONArray list = new JSONArray();
        for (String sense : senses) {
            String[] parts = sense.split(":");
            JSONObject s = new JSONObject();
            s.put("ads_name", parts[0]);
            s.put("ads_posid", parts[1]);
            s.put("ads_appid", "app-" + parts[1]);
            s.put("adn", 1);
            if (parts.length > 2) {
                String[] size = parts[2].split("x");
                s.put("ads_width", Integer.parseInt(size[0]));
                s.put("ads_height", Integer.parseInt(size[1]));
            }
            list.add(s);
        }
        pos.put("adv_senses", list);
        positions.add(pos);
    }

    /** Books a campaign on an ad space: what it shows, where a click goes, and its app. */
    public void campaign(String space, String id, String title, String desc, String clickUrl, String apkUrl,
                         String packageName) {
        JSONObject c = new JSONObject();
        c.put("id", id);
        c.put("title", title);
        c.put("desc", desc);
        c.put("click", clickUrl);
        c.put("apk", apkUrl);
        c.put("pkg", packageName);
        campaigns.computeIfAbsent(space, k -> Collections.synchronizedList(new ArrayList<JSONObject>())).add(c);
    }

    /** Uploads an app's apk; it is served at /apk/<name>. */
    public void apk(String name, byte[] bytes) {
        apks.put(name, bytes);
    }

    /** Requests for this InMobi placement get no answer (the connection stays open until stop()). */
    public void stall(String placement) {
        stalled.add(placement);
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange ex) throws IOException {
        JSONObject body = new JSONObject();
        body.put("positions", positions);
        reply(ex, 200, body.toJSONString());
    }

    private void pull(HttpExchange ex) throws IOException {
        String key = CryptoUtils.KEY_MAP.get(CryptoUtils.AES_TYPE);
        String iv = CryptoUtils.IV_MAP.get(CryptoUtils.AES_TYPE);
        String plain = CryptoUtils.decrypt(read(ex.getRequestBody()), CryptoUtils.AES_TYPE, key, iv);
        JSONObject request = plain == null ? null : JSONObject.parseObject(plain);
        if (request == null) {
            reply(ex, 400, "bad request");
            return;
        }
        JSONObject space = request.getJSONArray("adspaces").getJSONObject(0);
        String spaceId = space.getString("adspace_id");
        pulls.add(spaceId);
        JSONObject answer = new JSONObject();
        List<JSONObject> booked = campaigns.get(spaceId);
        if (booked == null || booked.isEmpty()) {
            answer.put("error_code", "20001");
            answer.put("error_msg", "no ad for adspace " + spaceId);
        } else {
            JSONArray ads = new JSONArray();
            for (JSONObject c : booked) {
                ads.add(ad(c));
            }
            answer.put("ads", ads);
        }
        reply(ex, 200, CryptoUtils.encrypt(answer.toJSONString(), CryptoUtils.AES_TYPE, key, iv));
    }

    private JSONObject ad(JSONObject c) {
        JSONObject creative = new JSONObject();
        creative.put("interaction_type", c.getString("apk") != null ? "3" : "2");
        JSONObject interaction = new JSONObject();
        interaction.put("url", c.getString("click"));
        creative.put("interaction_object", interaction);
        if (c.getString("apk") != null) {
            JSONObject download = new JSONObject();
            download.put("url", c.getString("apk"));
            download.put("package_name", c.getString("pkg"));
            creative.put("download_object", download);
        }
        JSONObject nativ = new JSONObject();
        JSONObject title = new JSONObject();
        title.put("text", c.getString("title"));
        nativ.put("title", title);
        nativ.put("desc", c.getString("desc"));
        nativ.put("buttonTxt", c.getString("apk") != null ? "Install" : "Open");
        JSONObject img = new JSONObject();
        img.put("url", "http://127.0.0.1:" + port() + "/img/" + c.getString("id") + ".png");
        img.put("type", 1);
        img.put("width", 640);
        img.put("height", 320);
        JSONArray imgs = new JSONArray();
        imgs.add(img);
        nativ.put("imgList", imgs);
        JSONObject adm = new JSONObject();
        adm.put("style", 13);
        adm.put("nativ", nativ);
        creative.put("adm", adm);
        JSONObject track = new JSONObject();
        track.put("event_type", "0");
        track.put("notify_url", "http://127.0.0.1:" + port() + "/track?ev=__EVENTTYPE__&c=" + c.getString("id"));
        JSONArray tracks = new JSONArray();
        tracks.add(track);
        creative.put("event_track", tracks);
        JSONArray creatives = new JSONArray();
        creatives.add(creative);
        JSONObject ad = new JSONObject();
        ad.put("creative", creatives);
        return ad;
    }

    private void showAd(HttpExchange ex) throws IOException {
        String placement = null;
        String query = ex.getRequestURI().getQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            if (kv.startsWith("im-plid=")) {
                placement = kv.substring("im-plid=".length());
            }
        }
        pulls.add(placement);
        if (stalled.contains(placement)) {
            return;
        }
        JSONArray ads = new JSONArray();
        List<JSONObject> booked = placement == null ? null : campaigns.get(placement);
        if (booked != null) {
            for (JSONObject c : booked) {
                JSONObject ad = new JSONObject();
                ad.put("title", c.getString("title"));
                ad.put("desc", c.getString("desc"));
                ad.put("click", c.getString("click"));
                ads.add(ad);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("ads", ads);
        reply(ex, 200, answer.toJSONString());
    }

    private void apk(HttpExchange ex) throws IOException {
        byte[] bytes = apks.get(ex.getRequestURI().getPath().substring("/apk/".length()));
        if (bytes == null) {
            reply(ex, 404, "no such apk");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    private void image(HttpExchange ex) throws IOException {
        BufferedImage picture = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x2E8B57));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
        ex.close();
    }

    private void track(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String ev = null;
        String c = null;
        for (String kv : query == null ? new String[0] : query.split("&")) {
            if (kv.startsWith("ev=")) {
                ev = kv.substring(3);
            } else if (kv.startsWith("c=")) {
                c = kv.substring(2);
            }
        }
        tracked.add(ev + ":" + c);
        reply(ex, 200, "");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
