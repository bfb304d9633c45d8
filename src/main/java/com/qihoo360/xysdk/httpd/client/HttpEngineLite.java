package com.qihoo360.xysdk.httpd.client;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP GET from a byte offset. A plain file goes into the given stream; an album body (see
 * NanoHTTPD.Response) is split into its files, which are written into currentDirName.
 */
public class HttpEngineLite {
    private static final String TAG = "HttpEngineLite";
    // progress goes out at most once a second, and once more at the end
    private static final long PROGRESS_INTERVAL = 1000;

    public interface IHttpEngineLiteHandler {
        void onStart();

        void onProgress(long total, long curent, long speed);

        void onStop();

        void onOk();

        void onCountOk();

        void onError(int errCode);

        void onCountProgress(String md5, String fileName, int currentCount, String filePath);
    }

    private final String mUrl;
    private IHttpEngineLiteHandler mCallback;
    private volatile boolean mStopped = false;
    public String currentFileType;
    public String currentFileMd5;
    public boolean isThumbnail;
    public int currentCountRange;
    public String currentDirName;
    public String currentSubFileType;

    public HttpEngineLite(String url) {
        mUrl = url;
    }

    public void setCallback(IHttpEngineLiteHandler callback) {
        mCallback = callback;
    }

    public void stop() {
        mStopped = true;
    }

    /**
     * Reports onError with the HTTP status when the server does not answer 200/206, and with -1
     * when the connection fails.
     */
    public void get(OutputStream out, long range) {
        Request.Builder request = new Request.Builder().url(mUrl).header("Accept-Encoding", "identity");
        if (range > 0) {
            request.header("Range", "bytes=" + range + "-");
        }
        try (Response conn = client().newCall(request.build()).execute()) {
            int code = conn.code();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                mCallback.onError(code);
                return;
            }
            mCallback.onStart();
            long total = range + conn.body().contentLength();
            InputStream in = new BufferedInputStream(conn.body().byteStream());
            if (currentDirName != null) {
                in = new AlbumSplitter(in);
            }
            byte[] buf = new byte[16 * 1024];
            long current = range;
            long unreported = 0;
            long lastReport = 0;
            int read;
            while ((read = in.read(buf)) != -1) {
                if (mStopped) {
                    in.close();
                    mCallback.onStop();
                    return;
                }
                if (currentDirName == null) {
                    out.write(buf, 0, read);
                }
                current += read;
                unreported += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL || current >= total) {
                    mCallback.onProgress(total, current, unreported);
                    lastReport = now;
                    unreported = 0;
                }
            }
            if (currentDirName != null) {
                mCallback.onCountOk();
            } else {
                mCallback.onOk();
            }
        } catch (IOException e) {
            Log.e(TAG, "get " + mUrl, e);
            mCallback.onError(-1);
        }
    }

    /** One client (its connection pool and threads) for every GET; it waits on a slow sender as long as it takes. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();

    /**
     * The request leaves from this end's own address, as a phone's does, when the system property
     * "xysdk.local.ip" names one (two ends on one machine): the sender counts progress by it.
     */
    private static OkHttpClient client() {
        final String local = WifiUtil.localIp();
        if (local == null) {
            return CLIENT;
        }
        return CLIENT.newBuilder().socketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() throws IOException {
                Socket socket = new Socket();
                socket.bind(new InetSocketAddress(local, 0));
                return socket;
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return getDefault().createSocket(host, port, InetAddress.getByName(local), 0);
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                return getDefault().createSocket(host, port, localHost, localPort);
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return getDefault().createSocket(host, port, InetAddress.getByName(local), 0);
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                return getDefault().createSocket(address, port, localAddress, localPort);
            }
        }).build();
    }

    /**
     * Passes the album body through while writing each file it holds (31,31, JSON header length
     * low byte first, header, bytes) into currentDirName, reporting each one complete.
     */
    private class AlbumSplitter extends InputStream {
        private final DataInputStream in;
        private int count = currentCountRange;
        private byte[] head;
        private int headPos;
        private OutputStream file;
        private long fileLeft;
        private String md5, name, path;

        AlbumSplitter(InputStream in) {
            this.in = new DataInputStream(in);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (head != null && headPos < head.length) {
                int n = Math.min(len, head.length - headPos);
                System.arraycopy(head, headPos, b, off, n);
                headPos += n;
                return n;
            }
            if (file == null) {
                return nextFile() ? read(b, off, len) : -1;
            }
            int n;
            try {
                n = in.read(b, off, (int) Math.min(len, fileLeft));
                if (n == -1) {
                    throw new EOFException(name);
                }
                file.write(b, off, n);
            } catch (IOException e) {
                close();
                throw e;
            }
            fileLeft -= n;
            if (fileLeft == 0) {
                closeFile();
            }
            return n;
        }

        private boolean nextFile() throws IOException {
            int b0 = in.read();
            if (b0 == -1) {
                return false;
            }
            int b1 = in.read();
            byte[] len = new byte[4];
            in.readFully(len);
            int n = (len[0] & 0xFF) | (len[1] & 0xFF) << 8 | (len[2] & 0xFF) << 16 | (len[3] & 0xFF) << 24;
            byte[] json = new byte[n];
            in.readFully(json);
            if (b0 != 31 || b1 != 31) {
                throw new IOException("bad album header");
            }
            head = new byte[6 + n];
            head[0] = 31;
            head[1] = 31;
            System.arraycopy(len, 0, head, 2, 4);
            System.arraycopy(json, 0, head, 6, n);
            headPos = 0;
            try {
                JSONObject info = new JSONObject(new String(json, "UTF-8"));
                name = info.getString("filename");
                md5 = info.getString("fileMd5");
                fileLeft = Long.parseLong(info.getString("filelength"));
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
            File target = new File(currentDirName, new File(name).getName());
            path = target.getAbsolutePath();
            file = new BufferedOutputStream(new FileOutputStream(target));
            if (fileLeft == 0) {
                closeFile();
            }
            return true;
        }

        @Override
        public void close() throws IOException {
            if (file != null) {
                OutputStream f = file;
                file = null;
                f.close();
            }
        }

        private void closeFile() throws IOException {
            file.close();
            file = null;
            count++;
            mCallback.onCountProgress(md5, name, count, path);
        }
    }
}
