package com.qihoo360.filebrowser.netdisk.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Hands files to the cloud drive and tells the registered callbacks how it went. The drive's
 * address is the setting "netdisk.server" (a system property).
 */
public class ProxyListener {

    private static final String TAG = "ProxyListener";

    private static ProxyListener instance;

    private final List<NetDiskCallback> callbacks = new ArrayList<NetDiskCallback>();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ProxyListener() {
    }

    public static synchronized ProxyListener getInstance(Context context) {
        if (instance == null) {
            instance = new ProxyListener();
        }
        return instance;
    }

    public synchronized void addCallback(NetDiskCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void remove(NetDiskCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Uploads each file to its server path on a worker thread; each file that arrives is
     * reported through onUploadFileSuccess with its local and server paths.
     */
    public void uploadBatchFile(final String identity, List<CommonFileInfoBean> files) {
        final List<CommonFileInfoBean> batch = new ArrayList<CommonFileInfoBean>(files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (CommonFileInfoBean bean : batch) {
                    HttpUrl url = HttpUrl.get(System.getProperty("netdisk.server")).newBuilder()
                            .addPathSegment("upload").addQueryParameter("path", bean.getServerPath()).build();
                    Request request = new Request.Builder().url(url)
                            .put(RequestBody.create(MediaType.get("application/octet-stream"),
                                    new File(bean.getLocalPath())))
                            .build();
                    try (Response response = client.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            final Bundle result = new Bundle();
                            result.putString("local_path", bean.getLocalPath());
                            result.putString("server_path", bean.getServerPath());
                            notifyUploaded(identity, result);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "upload failed: " + bean.getLocalPath(), e);
                    }
                }
            }
        }).start();
    }

    private void notifyUploaded(final String identity, final Bundle result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<NetDiskCallback> copy;
                synchronized (ProxyListener.this) {
                    copy = new ArrayList<NetDiskCallback>(callbacks);
                }
                for (NetDiskCallback callback : copy) {
                    callback.onUploadFileSuccess(identity, result);
                }
            }
        });
    }
}
