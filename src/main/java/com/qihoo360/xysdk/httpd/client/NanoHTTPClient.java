/*
 * Starts file downloads on a shared pool of four worker threads and stores each started request in
 * a concurrent map keyed by its id, so a caller can later stop it using the returned id. A single
 * lazily created instance holds the map and the pool; getInstance is synchronized so concurrent
 * first calls create only one.
 */
package com.qihoo360.xysdk.httpd.client;

import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NanoHTTPClient {
    private static final String TAG = "NanoHTTPClient";

    private static NanoHTTPClient mNanoHTTPClient = null;

    private Map<Long, HttpClientRequest> requestMap ;
    private Executor mExecutor;

    private NanoHTTPClient() {
        requestMap = new ConcurrentHashMap<Long, HttpClientRequest>();
        // Four downloads run at once; tasks submitted beyond that wait in the pool's queue.
        mExecutor = Executors.newFixedThreadPool(4);
    }
    public Map<Long, HttpClientRequest> getRequestMap() {
        return requestMap;
    }

    public synchronized static NanoHTTPClient getInstance() {
        if (mNanoHTTPClient == null) {
            mNanoHTTPClient = new NanoHTTPClient();
        }
        return mNanoHTTPClient;
    }

    public long requestGetFile(String deviceIp, int port, String commandName, String[] paramName, String paramValue,
                               String fileName, String sandboxCache, String unsandboxCache, long timeStamp, int fileType, HttpClientCallback callback) {
        String getThumbnail = HttpClientUtil.generateURL(deviceIp, commandName, paramName, port);
        HttpClientRequest task = new HttpClientRequest(deviceIp, getThumbnail, paramValue, fileName, sandboxCache, unsandboxCache, timeStamp, fileType);
        long requestId = task.getHttpRequestId();
        // The task is registered before it runs, so stopDownload can find it as soon as the id is
        // returned.
        requestMap.put(requestId, task);
        task.currentFileIsThumbnail = false; //下载原图时，回调时，通知APP是原图
        // Only the exact command name "getFileThumbnail" marks a thumbnail; any other command is
        // reported as the full file.
        if (commandName.equals("getFileThumbnail")) {
            task.currentFileIsThumbnail = true; //下载缩略图时，回调时，通知APP是缩略图
        }
        task.setHttpClientCallBack(callback);
        mExecutor.execute(task);
        return requestId;
    }

    public void stopDownload(long requestId) {
        HttpClientRequest task = requestMap.get(requestId);
        // Unknown ids are ignored.
        if (task != null) {
            task.stopDownload();
        }
    }
}
