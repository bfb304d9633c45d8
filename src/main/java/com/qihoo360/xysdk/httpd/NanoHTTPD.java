package com.qihoo360.xysdk.httpd;

import android.os.Handler;
import android.os.Looper;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The real fi.iki.elonen.NanoHTTPD serves; this adds a Response that reports how far a file has
 * been sent to an HttpServerCallback and that streams an album's files in one body.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    /**
     * A null hostname listens on every address, or on this end's own address when the system
     * property "xysdk.local.ip" names one (two ends on one machine).
     */
    public NanoHTTPD(String hostname, int port) {
        super(hostname != null ? hostname : WifiUtil.localIp(), port);
    }

    public int getMyPort() {
        return getListeningPort();
    }

    // nanohttpd names every loopback peer 127.0.0.1; the far end's own address (two ends on one
    // machine) is what the callers read from "http-client-ip".
    private final ThreadLocal<String> peer = new ThreadLocal<>();

    @Override
    protected ClientHandler createClientHandler(final Socket socket, InputStream inputStream) {
        return new ClientHandler(inputStream, socket) {
            @Override
            public void run() {
                peer.set(socket.getInetAddress().getHostAddress());
                super.run();
            }
        };
    }

    @Override
    public fi.iki.elonen.NanoHTTPD.Response serve(IHTTPSession session) {
        session.getHeaders().put("http-client-ip", peer.get());
        return super.serve(session);
    }

    /**
     * What the owner of a server hears about the files it sends.
     */
    public interface HttpServerCallback {
        void onSendFileOK(String ip, String fileName, String fileMd5);

        void onSendFileProgress(String ip, String fileName, String fileMd5, long totalSize, long currentSize, long speed);

        void onSendFileCountOK(String ip, String fileName, String parentFileMd5, int count, String subFileMd5);

        void onSendFilesCountOK(List<History_FileInfo> files, int count, String parentFileMd5);
    }

    public static Response newFixedLengthResponse(Response.IStatus status, String mimeType, InputStream data, long totalBytes) {
        return new Response(status, mimeType, data, totalBytes);
    }

    public static Response newFixedLengthResponse(Response.IStatus status, String mimeType, String txt) {
        byte[] bytes = txt.getBytes(StandardCharsets.UTF_8);
        return newFixedLengthResponse(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
    }

    public static Response newChunkedResponse(Response.IStatus status, String mimeType, InputStream data) {
        return new Response(status, mimeType, data, -1);
    }

    public static class Response extends fi.iki.elonen.NanoHTTPD.Response {
        // progress goes out at most once a second, and once more when the last byte is sent
        private static final long PROGRESS_INTERVAL = 1000;

        private com.qihoo360.xysdk.httpd.callback.HttpServerCallback httpServerCallBack;
        private String fileName;
        private String clientIp;
        private boolean isThumbnail;
        private String fileType;
        private String fileMd5;
        private long resumeFrom;
        private List<History_FileInfo> albumFiles;
        // where each album file ends in the body
        private long[] albumEnds;
        // an album's body is made when it is sent
        private final boolean noData;

        protected Response(IStatus status, String mimeType, InputStream data, long totalBytes) {
            super(status, mimeType, data, totalBytes);
            noData = data == null;
        }

        public void setHttpServerCallBack(com.qihoo360.xysdk.httpd.callback.HttpServerCallback httpServerCallBack) {
            this.httpServerCallBack = httpServerCallBack;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        public void setIsThumbnail(boolean isThumbnail) {
            this.isThumbnail = isThumbnail;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public void setResumeFrom(long resumeFrom) {
            this.resumeFrom = resumeFrom;
        }

        @Override
        protected void send(OutputStream outputStream) {
            if (noData && ("ALBUM".equals(fileType) || "DIR_ALBUM".equals(fileType))) {
                albumFiles = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(fileMd5);
                setData(albumStream(albumFiles));
            }
            if (httpServerCallBack != null && !isThumbnail) {
                setData(new ProgressStream(getData()));
            }
            super.send(outputStream);
        }

        /**
         * Each file of the album goes out as 31,31, the length of a JSON header (4 bytes, low byte
         * first), the header, then the file's bytes; the stream starts resumeFrom bytes in.
         */
        private InputStream albumStream(List<History_FileInfo> files) {
            final List<byte[]> heads = new ArrayList<>();
            final List<File> bodies = new ArrayList<>();
            albumEnds = new long[files.size()];
            long end = 0;
            for (History_FileInfo fileInfo : files) {
                File file = new File(fileInfo.filePath);
                String tip = "{\"isdir\":\"" + file.isDirectory() + "\","
                        + "\"filename\":\"" + file.getName() + "\","
                        + "\"filelength\":\"" + file.length() + "\","
                        + "\"filepath\":\"" + file.getAbsolutePath() + "\","
                        + "\"fileMd5\":\"" + fileInfo.md5 + "\"}";
                byte[] json = CharsetUtil.stringToData(tip, "UTF-8");
                int n = json.length;
                byte[] head = new byte[6 + n];
                head[0] = 31;
                head[1] = 31;
                head[2] = (byte) n;
                head[3] = (byte) (n >> 8);
                head[4] = (byte) (n >> 16);
                head[5] = (byte) (n >> 24);
                System.arraycopy(json, 0, head, 6, n);
                heads.add(head);
                bodies.add(file);
                end += head.length + file.length();
                albumEnds[heads.size() - 1] = end;
            }
            // the files are opened one after another as the body reaches them
            Enumeration<InputStream> parts = new Enumeration<InputStream>() {
                int next;

                @Override
                public boolean hasMoreElements() {
                    return next < 2 * bodies.size();
                }

                @Override
                public InputStream nextElement() {
                    int i = next++;
                    if (i % 2 == 0) {
                        return new ByteArrayInputStream(heads.get(i / 2));
                    }
                    try {
                        return new FileInputStream(bodies.get(i / 2));
                    } catch (FileNotFoundException e) {
                        return new ByteArrayInputStream(new byte[0]);
                    }
                }
            };
            InputStream in = new BufferedInputStream(new SequenceInputStream(parts));
            try {
                in.skip(resumeFrom);
            } catch (IOException e) {
            }
            return in;
        }

        /**
         * Reports the reads to the callback on the main thread, where the screens take them: the
         * bytes so far (counting resumeFrom) with the bytes since the last report, each album file
         * once it has gone out whole, and the end.
         */
        private class ProgressStream extends FilterInputStream {
            private final long total;
            private long sent;
            private long unreported;
            private long lastReport;
            private int count;
            private final Handler main = new Handler(Looper.getMainLooper());

            ProgressStream(InputStream in) {
                super(in);
                total = resumeFrom + Long.parseLong(getHeader("content-length"));
                sent = resumeFrom;
                while (albumEnds != null && count < albumEnds.length && albumEnds[count] <= resumeFrom) {
                    count++;
                }
            }

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int read = super.read(b, off, len);
                if (read <= 0) {
                    return read;
                }
                sent += read;
                unreported += read;
                final long now = System.currentTimeMillis(), sentNow = sent, newly = unreported;
                if (now - lastReport >= PROGRESS_INTERVAL || sent >= total) {
                    main.post(() -> httpServerCallBack.onSendProgress(clientIp, fileName, fileMd5, sentNow, total, newly));
                    lastReport = now;
                    unreported = 0;
                }
                while (albumEnds != null && count < albumEnds.length && sent >= albumEnds[count]) {
                    final int done = ++count;
                    main.post(() -> httpServerCallBack.onSendCountOK(clientIp, fileName, fileMd5, done, albumFiles.get(done - 1).md5));
                }
                if (sent >= total) {
                    // The last progress report above has counted the file as sent (an album's files
                    // each by onSendCountOK); onSendOK would count it once more.
                    if (albumEnds != null) {
                        final int done = count;
                        main.post(() -> httpServerCallBack.onSendFilesCountOK(albumFiles, done, fileMd5));
                    }
                }
                return read;
            }
        }
    }
}
