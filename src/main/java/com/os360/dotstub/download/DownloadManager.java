/*
 * Keeps a single manager that accepts package downloads, runs each as a DownloadManager$Download
 * on a fixed-size pool whose priority queue orders waiting tasks, and tracks them in three
 * registries that the tasks also update. download() drops a package already present in any
 * registry, and may cancel the oldest tracked package when a high-priority request overflows the
 * worker slots. cancel() aborts the live OkHttp call, while cancelSafely() only flags the task and
 * unregisters it. getRealFileName and getContentLength supply each attempt's resume offset and
 * server size.
 */
package com.os360.dotstub.download;

import android.os.Environment;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.Config;
import com.os360.dotstub.Utils;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.logger.log.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载管理
 */

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<DownloadManager>();
    /**
     * Static and shared; the constructor lowers it to 1 on low-RAM devices, and download()
     * compares the tracked package count against it.
     */
    public static int fixedActiveTaskCount = 2;
    OkHttpClient mClient;
    private ExecutorService pool;
    /**
     * Global stop flag polled by each task's loops; while set, running tasks end and unregister
     * themselves.
     */
    public static boolean isCancelAll = false;
    String downDirPath;
    /**
     * Packages accepted and not yet finished or cancelled, in insertion order; index 0 is the one
     * download() evicts first.
     */
    List<String> pkgDownloading = new ArrayList<String>();//已经在下载的任务

    /**
     * Package to its current OkHttp call; the next field maps package to the task running it.
     */
    volatile ConcurrentHashMap<String, Call> downCalls;
    volatile ConcurrentHashMap<String, DownloadManager$Download> downThreads;
    /**
     * Stays null if building it throws in the constructor.
     */
    DotActorQDAS qdas;

    /**
     * set down dir path
     *
     * @param downDirPath The path to store files
     */
    public void setDownDirPath(String downDirPath) {
        // Null or empty input keeps the previous directory.
        if (downDirPath != null && downDirPath.length() != 0) {
            this.downDirPath = downDirPath;
        }
    }

    /**
     * Gets the storage directory for the download file
     */
    public String getDownDirPath() {
        return downDirPath;
    }

    public static DownloadManager getInstance() {
        // Lock-free lazy creation: racing threads may each build a manager, but only the one
        // stored by compareAndSet is returned to all of them.
        for (; ; ) {
            DownloadManager instance = INSTANCE.get();
            if (instance != null) return instance;
            instance = new DownloadManager();
            if (INSTANCE.compareAndSet(null, instance)) return instance;
        }
    }

    private DownloadManager() {
        downCalls = new ConcurrentHashMap<>();
        downThreads = new ConcurrentHashMap<>();
        mClient = HttpHelper.getOkHttpClientInstance();
        if (Utils.getIsLowRamDev()) {
            fixedActiveTaskCount = 1;
        }
        // Core and maximum sizes are equal and the queue is unbounded, so fixedActiveTaskCount
        // workers run tasks and the rest wait, ordered by Download.compareTo.
        pool = new ThreadPoolExecutor(fixedActiveTaskCount, fixedActiveTaskCount,
                0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>());
        downDirPath = Environment.getExternalStorageDirectory().getPath() + Config.DOWN_PATH;
        Log.e(TAG, "downDirPath:" + downDirPath);
        try {
            qdas = new DotActorQDAS(DotStub.subAppContext, DotStub.getInstance(DotStub.subAppContext).getAppDotKey());//dot initialization
        } catch (Exception e) {
            Log.e(TAG, "[DownloadManager][Exception]" + e);
        }
    }

    /**
     * Set by download() when it evicts a task; read and cleared by the next task that completes.
     */
    boolean isPriorityCancelFlag;

    /**
     * 添加下载
     */
    public synchronized void download(DownloadInfo info, DownloadManager$ObservableListener listener, int priority) {
        try {
            // Each duplicate check records event 913 and drops the request.
            if (pkgDownloading.contains(info.getPackageName())) {
                Log.e(TAG, "[download][exist]" + info.getPackageName());
                new DotActor360OS(DotStub.subAppContext).dot(913);
                return;
            }
            if (downCalls != null && downCalls.containsKey(info.getPackageName())) {
                new DotActor360OS(DotStub.subAppContext).dot(913);
                Log.e(TAG, "[downCalls][exist]" + info.getPackageName());
                return;
            }
            if (downThreads != null && downThreads.containsKey(info.getPackageName())) {
                new DotActor360OS(DotStub.subAppContext).dot(913);
                Log.e(TAG, "[downThreads][exist]" + info.getPackageName());
                return;
            }
            Log.e(TAG, "[download][add]" + info.getPackageName());
            // Added before execute because run() returns at once when the package is missing here.
            pkgDownloading.add(info.getPackageName());
            DownloadManager$Download download = new DownloadManager$Download(this, info, listener);
            // Thread.setPriority throws IllegalArgumentException outside 1 to 10; the outer catch
            // then untracks the package.
            download.setPriority(priority);
            pool.execute(download);
            if (priority > 1) {
                try {
                    // Example: with 2 slots, a priority-5 request that brings the tracked count to
                    // 3 cancels pkgDownloading.get(0), the oldest entry, whether it is running or
                    // queued.
                    if (pkgDownloading.size() > fixedActiveTaskCount) {
                        Log.e(TAG, "[priority:" + priority + "]" + "[downThreads size:" + pkgDownloading.size() + "]" + "[cancel]" + info.getPackageName());
                        isPriorityCancelFlag = true;
                        cancelSafely(pkgDownloading.get(0));
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, throwable.getMessage());
                    pkgDownloading.remove(info.getPackageName());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            pkgDownloading.remove(info.getPackageName());
        }
    }

    private DownloadInfo createDownInfo(String pkgName, String url, DownloadManager$ObservableListener listener) {
        DownloadInfo downloadInfo = new DownloadInfo(pkgName, url);
        // getContentLength returns -1 when the size is unknown, and that value becomes the total.
        long contentLength = getContentLength(url);//get file length(App size) from server
        downloadInfo.setTotal(contentLength);

        return downloadInfo;
    }

    /**
     * Sets the resume offset on the given info and returns the same object; example: total 1000
     * and a 400-byte local file resume at 400, while a file of 1000 bytes or more, or any file
     * when the total is 0 or -1, is recreated empty and starts at 0.
     */
    final DownloadInfo getRealFileName(DownloadInfo downloadInfo) {
        long downloadLength = 0, contentLength = downloadInfo.getTotal();//Local storage file size and file size from server respectively

        String downDirPath = this.downDirPath;
        if (downDirPath == null) {
            downDirPath = Utils.FILE_PATH;
        }
        //分情况 1.file路径不存在 2.file存在，但是未下载完成 3.file存 并下载完成
        File file = new File(downDirPath, downloadInfo.getFileName());//file的路径
        File fileParent = new File(file.getParent());
        // Creates the download directory on first use so the file stream can be opened later.
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        if (file.exists()) {
            //找到了文件,代表已经下载过,则获取其长度
            downloadLength = file.length();
        }
        //如果下载过,同时文件小于服务器,则断点下载,大于等于则删除之前的重新下载
        if (downloadLength >= contentLength) {//存在，下载完成   exist
            try {
                file.delete();
                file.createNewFile();
            } catch (Exception e) {
            }
            downloadLength = 0;
        }
        downloadInfo.setProgress(downloadLength);
        return downloadInfo;
    }

    /**
     * @param control:unique identification
     * @param packageName:package name
     */
    public synchronized void cancel(String control, String packageName) {
        // Nothing happens unless a call is registered, so a task still waiting in the queue is
        // left alone here.
        Call call = downCalls.get(packageName);
        if (call != null) {
            DownloadManager$Download download = downThreads.get(packageName);
            if (download != null) {
                download.cancel();//its thread stops instead of retrying the cancelled call
            }
            // OkHttp makes a blocked execute or body read on this call throw, which the task
            // catches and then stops on its cancel flag.
            call.cancel();//取消
            Log.e(TAG, "cancel Tag" + control + " isCancel " + call.isCanceled());
            if (call.isCanceled()) {
                downCalls.remove(packageName);
                if (download != null) {
                    if (download.listener != null) {
                        download.listener.onCancel(packageName);
                    }
                }
                downThreads.remove(packageName);
                if (pkgDownloading.contains(packageName)) {
                    pkgDownloading.remove(packageName);
                }
            }
        }
    }

    /**
     * cancel task safely
     *
     * @param pkgName
     */
    public synchronized void cancelSafely(String pkgName) {
        // Only flags the task and does not cancel the live call: a running task stops after its
        // next buffer read, and a queued one returns in run() because its package is gone from
        // pkgDownloading.
        if (downThreads.containsKey(pkgName)) {
            DownloadManager$Download download = downThreads.get(pkgName);
            download.cancel();
            download.listener.onCancel(pkgName);
            downThreads.remove(pkgName);
        }
        if (pkgDownloading.contains(pkgName)) {
            pkgDownloading.remove(pkgName);
        }
        if (downCalls.containsKey(pkgName)) {
            downCalls.remove(pkgName);
        }
    }

    //获取文件大小(server)
    final long getContentLength(String downloadUrl) {
        // Sends a full GET and reads only the declared body length; -1 stands for an unknown
        // length, an HTML page, an unsuccessful or zero-length response, or an IOException.
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                if (String.valueOf(response.body().contentType()).regionMatches(true, 0, "text/html", 0, 9)) {
                    response.close();
                    return -1;
                }
                long contentLength = response.body().contentLength();
                response.close();
                Log.e(TAG, "[response]" + response);
                return contentLength == 0 ? -1 : contentLength;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * close file stream or other stream
     *
     * @param closeables
     */
    public void closeAll(Closeable... closeables) {
        // Each stream is closed on its own and its IOException swallowed, so one failure does not
        // stop the rest; null entries are skipped.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
