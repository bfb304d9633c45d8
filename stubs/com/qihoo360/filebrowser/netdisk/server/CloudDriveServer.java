/*
 * Stands in for the cloud drive (the 360 net disk service) that ProxyListener.uploadBatchFile
 * uploads to. Serves on 127.0.0.1; "PUT /upload?path=<server path>" stores the body under root
 * at that path. Point the program at it with the system property netdisk.server=getUrl().
 */
package com.qihoo360.filebrowser.netdisk.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class CloudDriveServer extends NanoHTTPD {

    private final File root;

    public CloudDriveServer(File root) {
        super("127.0.0.1", 0);
        this.root = root;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** The stored copy of a file that arrived at serverPath. */
    public File getFile(String serverPath) {
        return new File(root, serverPath);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> params = session.getParms();
        String path = params.get("path");
        if (session.getMethod() != Method.PUT || !"/upload".equals(session.getUri()) || path == null) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "bad request");
        }
        long length = Long.parseLong(session.getHeaders().get("content-length"));
        File target = getFile(path);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            InputStream in = session.getInputStream();
            byte[] buffer = new byte[8192];
            while (length > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                length -= n;
            }
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
        return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "ok");
    }
}
