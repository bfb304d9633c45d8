/*
 * Downloads one URL into a temporary file beside a local target path, optionally resuming at a
 * byte offset, and reports progress, completion and errors to an HttpClientCallback. The
 * constructor prepares the directories and opens the output stream, and run() builds an
 * HttpEngineLite and hands it that stream and offset. The engine's callbacks turn events into
 * Messages for mHandler, which calls the callback on the looper thread that built the request.
 * Each ending (stop, OK, count OK, error) closes the stream and drops this request from
 * NanoHTTPClient's request map by httpRequestId. setHttpClientCallBack must come before run(), and
 * stopDownload may be called from any thread.
 */
package com.qihoo360.xysdk.httpd.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HttpClientRequest extends HttpClientUtil {

    private static final String TAG = "HttpClientRequest";
    /**
     * mHandler reads this without a null check, so it must be set before run() starts posting
     * messages.
     */
    HttpClientCallback httpClientCallBack;
    //传输状态监听
    private static final int ON_DOWNLOAD_OK = 2001;
    /**
     * Codes for messages posted to mHandler; START and STOP are accepted but do nothing.
     */
    private static final int ON_DOWNLOAD_START = 2002;
    private static final int ON_DOWNLOAD_PROGRESS = 2003;
    private static final int ON_DOWNLOAD_STOP = 2004;
    private static final int ON_DOWNLOAD_ERROR = 2005;
    private static final int ON_DOWNLOAD_COUNT_PROGRESS = 2006;
    private static final int ON_DOWNLOAD_COUNT_OK = 2007;
    // httpd下载的文件目标
    File currentFile = null;
    File currentFileTemp = null;
    String currentIp = "";

    /**
     * Directory created in the constructor when non-empty; for ALBUM and DIR_ALBUM it also becomes
     * the engine's currentDirName.
     */
    private String currentFilePath = "";
    String currentFileType = "";
    String currentFileMd5 = "";
    private int currentCountRange = 0;
    /**
     * Copied into the engine only when run() starts, so setting it later has no effect.
     */
    public boolean currentFileIsThumbnail = false;

    /**
     * Volatile because run() writes it on the worker thread while stopDownload() reads it from
     * another thread.
     */
    private volatile HttpEngineLite httpEngineLite;
    private volatile boolean stopped = false;

    /**
     * Bound to the looper of the constructing thread, so every callback method below runs there,
     * never on the download thread; overriding dispatchMessage handles each message directly.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {//自定义的消息内容

                case ON_DOWNLOAD_OK:
                    onDownLoadOK();
                    break;
                case ON_DOWNLOAD_COUNT_OK:
                    onDownLoadOK();
                    break;
                case ON_DOWNLOAD_START:
                    break;
                case ON_DOWNLOAD_STOP:
                    break;
                case ON_DOWNLOAD_ERROR:
                    // msg.obj is the int error code boxed by onError.
                    httpClientCallBack.onDownLoadError(currentIp, currentFile.getName(), currentFileMd5, (Integer) msg.obj);
                    break;
                case ON_DOWNLOAD_COUNT_PROGRESS:
                    HttpCountProgress defaultProgress = (HttpCountProgress)msg.obj;
                    httpClientCallBack.onDownLoadCountProgress(currentIp, defaultProgress.fileName, currentFileMd5, defaultProgress.currentCount, defaultProgress.fileMd5, currentFileType, defaultProgress.filePath);
                    break;
                case ON_DOWNLOAD_PROGRESS:
                    HttpProgress defaultProgress3 = (HttpProgress) msg.obj;
                    httpClientCallBack.onDownLoadProgress(currentIp, currentFile.getName(), currentFileMd5, defaultProgress3.totalSize, defaultProgress3.currentSize, defaultProgress3.speed);
                    break;

            }
        }
    };
    long httpRequestId = 0;

    public long getHttpRequestId() {
        return httpRequestId;
    }

    /**
     * range is the byte offset to resume from; localPath is the final file, and the data goes
     * first to localPath plus "_temp".
     */
    public HttpClientRequest(String ip, String url, String localPath, String filetype, String filePath, String currentFileMd5, long range, int currentCountRange) {
        // The construction time in milliseconds, raised past any earlier id so each is unique,
        // serves as the request id and as the key in NanoHTTPClient's request map.
        httpRequestId = nextRequestId();
        super.mUrl = url;
        currentIp = ip;
        currentFile = new File(localPath);
        // 先写入临时文件，完成后再重命名
        currentFileTemp = new File(localPath + "_temp");
        currentFilePath = filePath;
        currentFileType = filetype;
        this.currentFileMd5 = currentFileMd5;
        this.currentCountRange = currentCountRange;
        File dir = currentFile.getParentFile();
        // On failure the mkdirs call is tried once more after logging; its result is not checked
        // again.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "创建文件失败,dir Path" + dir.getPath());
            dir.mkdirs();
        }
        if (!TextUtils.isEmpty(currentFilePath)) {
            File dir2 = new File(currentFilePath);
            if (!dir2.exists() && !dir2.mkdirs()) {
                Log.e(TAG, "创建文件失败,dir2 Path" + dir2.getPath());
                dir2.mkdirs();
            }
        }
        // Stored for run(), which passes it to the engine together with the stream.
        super.mRange = range;
        try {
            // With a non-zero range, append mode keeps whatever an earlier attempt left in the temp
            // file, so new bytes follow at the resume offset; a fresh start truncates it. If opening
            // fails, the stream stays null and onOk skips both the close and the rename.
            super.mResponseOutputStream = new BufferedOutputStream(new FileOutputStream(currentFileTemp, range > 0));
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    public void setHttpClientCallBack(HttpClientCallback httpClientCallBack) {
        this.httpClientCallBack = httpClientCallBack;
    }

    /**
     * The engine exists only once run() has started; a request stopped while it still waits in
     * the pool's queue is stopped by run() as soon as it makes the engine.
     */
    public void stopDownload() {
        stopped = true;
        if (httpEngineLite != null) {
            httpEngineLite.stop();
        }
    }

    @Override
    public void run() {
        httpEngineLite = new HttpEngineLite(mUrl);
        // Checked after the engine is published: stopDownload sets the flag before reading the
        // engine, so whichever side runs second sees the other's write and the stop is never lost.
        if (stopped) {
            httpEngineLite.stop();
        }
        httpEngineLite.currentFileType = currentFileType;
        httpEngineLite.currentFileMd5 = currentFileMd5;
        httpEngineLite.isThumbnail = currentFileIsThumbnail;
        httpEngineLite.currentCountRange = currentCountRange;
        // Album types also tell the engine the directory and that the sub-files are images.
        if (currentFileType.equals("ALBUM") || currentFileType.equals("DIR_ALBUM")) {
            httpEngineLite.currentDirName = currentFilePath;
            httpEngineLite.currentSubFileType = "IMAGE";
        }
        httpEngineLite.setCallback(new HttpEngineLite.IHttpEngineLiteHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long total, long curent, long speed) {
                Message messageProgress = new Message();
                messageProgress.what = ON_DOWNLOAD_PROGRESS;
                HttpProgress defaultProgress = new HttpProgress();
                defaultProgress.currentSize = curent;
                defaultProgress.totalSize = total;
                defaultProgress.speed = speed;
                messageProgress.obj = defaultProgress;
                mHandler.sendMessage(messageProgress);

            }

            @Override
            public void onStop() {
                // Only the stream is closed; the partial temp file stays, and a later request with
                // a non-zero range appends to it.
                closeOutputQuietly();

                if (NanoHTTPClient.getInstance().getRequestMap().containsKey(httpRequestId)) {
                    NanoHTTPClient.getInstance().getRequestMap().remove(httpRequestId);
                }
            }

            @Override
            public void onOk() {
                try {
                    if (mResponseOutputStream != null) {
                        mResponseOutputStream.flush();
                        mResponseOutputStream.close();

                        // The target name appears only after the whole body was flushed and
                        // closed.
                        currentFileTemp.renameTo(currentFile);
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "HTTP流关闭异常 ", ex);
                    // The file was not written out whole and is not renamed: an error, not OK.
                    onError(-1);
                    return;
                }
                // Posted only when the close succeeded, so the callback sees the renamed file.
                mHandler.sendEmptyMessage(ON_DOWNLOAD_OK);
                if (NanoHTTPClient.getInstance().getRequestMap().containsKey(httpRequestId)) {
                    NanoHTTPClient.getInstance().getRequestMap().remove(httpRequestId);
                }
            }

            @Override
            public void onCountOk() {
                try {
                    if (mResponseOutputStream != null) {
                        mResponseOutputStream.flush();
                        mResponseOutputStream.close();
                        // In count mode the temp stream's bytes are discarded instead of renamed.
                        currentFileTemp.delete();
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "HTTP流关闭异常 ", ex);
                }
                mHandler.sendEmptyMessage(ON_DOWNLOAD_COUNT_OK);
                if (NanoHTTPClient.getInstance().getRequestMap().containsKey(httpRequestId)) {
                    NanoHTTPClient.getInstance().getRequestMap().remove(httpRequestId);
                }
            }

            @Override
            public void onError(int errCode) {
                // Closed before the error is posted, so the temp file is no longer held when the
                // callback runs.
                closeOutputQuietly();
                Message errMessage = new Message();
                errMessage.what = ON_DOWNLOAD_ERROR;
                errMessage.obj = errCode;
                mHandler.sendMessage(errMessage);
                if (NanoHTTPClient.getInstance().getRequestMap().containsKey(httpRequestId)) {
                    NanoHTTPClient.getInstance().getRequestMap().remove(httpRequestId);
                }
            }

            @Override
            public void onCountProgress(String md5, String fileName, int currentCount, String filePath) {
                Message countMessage = new Message();
                countMessage.what = ON_DOWNLOAD_COUNT_PROGRESS;
                HttpCountProgress countProgress = new HttpCountProgress();
                countProgress.fileMd5 = md5;
                countProgress.fileName = fileName;
                countProgress.filePath = filePath;
                countProgress.currentCount = currentCount;
                countMessage.obj = countProgress;
                mHandler.sendMessage(countMessage);
            }
        });
        // Hands the output stream and resume offset to the engine; the callbacks above then close
        // that stream.
        httpEngineLite.get(mResponseOutputStream, mRange);

    }

    final void onDownLoadOK() {
        httpClientCallBack.onDownLoadOK(currentIp, currentFile.getAbsolutePath(), currentFileMd5);
    }

    private void onDownLoadCountOK() {
        httpClientCallBack.onDownLoadCountOK(currentIp, currentFilePath, currentFileMd5);
    }

    /**
     * Last id issued, shared by all instances and guarded by nextRequestId's class lock.
     */
    private static long sLastRequestId = 0;

    /**
     * Two requests built in the same millisecond 1000 get 1000 and then max(1000, 1001) = 1001,
     * and a clock that goes back still yields ids above the last one.
     */
    private static synchronized long nextRequestId() {
        long id = Math.max(System.currentTimeMillis(), sLastRequestId + 1);
        sLastRequestId = id;
        return id;
    }

    /**
     * Used by the stop and error paths; closing a BufferedOutputStream flushes what it still
     * buffers first.
     */
    private void closeOutputQuietly() {
        try {
            if (mResponseOutputStream != null) {
                mResponseOutputStream.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, "HTTP流关闭异常 ", ex);
        }
    }

}
