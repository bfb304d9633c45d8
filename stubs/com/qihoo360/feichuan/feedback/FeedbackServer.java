package com.qihoo360.feichuan.feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the feedback server of the analytics host (Url.getFeedbackUrl(): "/fankui/" then
 * "/feedback?method=report&ver=..&uid=..&type=..&rid=.."), which CustomerLogic.postForm posts
 * its multipart form to (HttpMultipart: text parts feedbackinfo and descinfo, file parts for the
 * zipped logs). It serves on 127.0.0.1; pointHostAt() sets the program's own setting
 * "feichuan.host.analytics" (BuildConfig) to it, so the code's URL is kept. Each report that
 * comes in is kept, with its query and parts, and answered 200; any other request gets 404.
 */
public class FeedbackServer {

    /** One report as it came in. */
    public static class Report {
        public final Map<String, String> query = new HashMap<String, String>();
        public final Map<String, String> fields = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    }

    private final BlockingQueue<Report> reports = new LinkedBlockingQueue<Report>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Points the program's analytics host (BuildConfig) at this server. */
    public void pointHostAt() {
        System.setProperty("feichuan.host.analytics", "127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty("feichuan.host.analytics");
        server.stop(0);
    }

    /** The next report that came in, or null after the wait. */
    public Report takeReport(long seconds) throws InterruptedException {
        return reports.poll(seconds, TimeUnit.SECONDS);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Report report = new Report();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    report.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod())
                || !ex.getRequestURI().getPath().replaceAll("/+", "/").equals("/fankui/feedback")
                || !"report".equals(report.query.get("method"))
                || type == null || !type.startsWith("multipart/form-data; boundary=")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        readParts(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf('=') + 1), report);
        reports.add(report);
        byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Splits the form on its boundary; the body is read as ISO-8859-1 so that bytes stay bytes. */
    private static void readParts(String body, String boundary, Report report) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || headEnd + 6 > part.length() || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                report.files.put(fileName, content);
            } else if (name != null) {
                report.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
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
}
