package com.norrinix.cache.downloader;

import android.content.Context;

import com.norrinix.common.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a remote file synchronously into a directory.
 */
public class HttpFileDownloader {
    private final Context context;
    private final OkHttpClient httpClient;

    public HttpFileDownloader(Context context, OkHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
    }

    /**
     * Writes the answer to the request into dir/fileName; with overwrite set an existing file of
     * that name is replaced, else it is returned as it is.
     */
    public File download(Request request, String dir, String fileName, boolean overwrite) throws IOException {
        File file = new File(dir, fileName);
        if (file.exists() && !overwrite) {
            return file;
        }
        file.getParentFile().mkdirs();
        File tmp = new File(dir, fileName + ".part");
        Response response = httpClient.newCall(request).execute();
        OutputStream out = null;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("download failed " + response.code() + " " + request.url());
            }
            InputStream in = response.body().byteStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            if (!tmp.renameTo(file)) {
                throw new IOException("could not move download to " + file);
            }
            return file;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(response);
            tmp.delete();
        }
    }
}
