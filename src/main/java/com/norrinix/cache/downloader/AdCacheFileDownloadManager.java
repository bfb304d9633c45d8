/*
 * Manages two kinds of downloads for cached ads. Remote files are fetched synchronously into the
 * app's cache directory through HttpFileDownloader over OkHttp, while APKs are downloaded
 * asynchronously through FileDownloader. For an APK, requestDownload picks a target directory and
 * derives a file name from a hash of the ad's unique id or URL. It then either hands an existing
 * valid file to AdCacheManager for install, or starts or resumes a download task. Two maps keyed
 * by file name track in-flight downloads; listener callbacks clear them on completion or error,
 * report to the DownloadCallback, and post status messages to a main-looper handler that shows
 * them through StatusNotifier.
 */
package com.norrinix.cache.downloader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.cache.DiskCache;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.common.utils.HashUtils;
import com.norrinix.common.utils.StatusNotifier;
import com.norrinix.config.ReaperConfig;
import com.norrinix.constants.AdData;
import com.norrinix.loader.R;
import com.norrinix.wrapper.DownloadCallback;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 缓存Apk和远程文件的下载管理器
 */
public class AdCacheFileDownloadManager implements Handler.Callback {
    private static final String TAG = "AdCacheFileDownloadManager";

    /**
     * Lazily created shared instance; getInstance ignores the context on later calls, so the first
     * caller's context is the one kept.
     */
    private static AdCacheFileDownloadManager instance = null;

    private Context context;
    private OkHttpClient httpClient;
    private HttpFileDownloader downloader;
    private PackageManager packageManager;
    private DiskCache fileCache;
    private String cachePath;

    /**
     * File name to the ad uuid recorded when the download was enqueued; a key here marks the file
     * as tracked as in flight.
     */
    private HashMap<String, String> fileToTaskId;
    /**
     * File name to the FileDownloader task created for it, used to check running state, resume and
     * cancel.
     */
    private HashMap<String, BaseDownloadTask> tasks;
    private StatusNotifier statusNotifier;
    public static AdCacheFileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheFileDownloadManager(context);
        }
        return instance;
    }

    private AdCacheFileDownloadManager(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();

        // FileDownloader has to be set up before createDownloadTask builds tasks through
        // FileDownloader.getImpl().
        FileDownloader.setup(this.context);

        // 初始化文件缓存路径
        File cacheDir = context.getCacheDir(); // data/data/pkgName/cache
        File fileDownDir = new File(cacheDir, CACHE_DIR_NAME); // data/data/pkgName/cache/ac_file
        if (!fileDownDir.exists()) { // 可能清了data会有这种情况
            boolean success = fileDownDir.mkdir();
            FighterLog.debug(TAG, "init cache file download directory " + success);
        }
        cachePath = fileDownDir.getAbsolutePath();
        // 初始化文件缓存
        fileCache = DiskCache.getInstance(context, CACHE_SIZE_LIMIT);

        // 初始化OkHttpClient
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(ReaperConfig.NET_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true).build();
        downloader = new HttpFileDownloader(context, httpClient);

        fileToTaskId = new HashMap<>();
        tasks = new HashMap<>();
        // Listener callbacks only post message codes here, so StatusNotifier.show runs on the main
        // thread whichever thread the listener runs on.
        handler = new Handler(Looper.getMainLooper(), this);
        statusNotifier = StatusNotifier.getInstance(this.context);
    }
    /**
     * Message codes read by handleMessage, each mapped to one status string.
     */
    private static final int MSG_STATUS_START = 16;
    private static final int MSG_STATUS_DOWNLOADING = 17;
    private static final int MSG_STATUS_PAUSE = 18;
    private static final int MSG_STATUS_FAILED = 19;
    private static final int MSG_STATUS_COMPLETE = 20;
    Handler handler;

    private static final String LAUNCHER_PKG_QIKU = "com.dalrira.android.launcher3";
    private static final String LAUNCHER_PKG_YULONG = "com.yulong.android.launcher3";

    // intent message to inform launcher that download complete
    private static final String EXTRA_PATH = "reaper_path";
    private static final String EXTRA_TASK_ID = "reaper_task_id";

    private static final String CACHE_DIR_NAME = "ac_file";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, passed to DiskCache.getInstance as its size limit.
     */
    private static final long CACHE_SIZE_LIMIT = 2 * 1024 * 1024;

    // apk下载保存路径
    private static final String APK_DIR_NAME = "reapers";

    // apk文件过期时间
    private static final Long EXPIRE_MILLIS = 600000L;

    /**
     * Must be set before any download task fires its listener, because started, progress,
     * completed and error all call downloadCallback directly.
     */
    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    DownloadCallback downloadCallback;

    /**
     * 执行同步文件下载，将文件下载到context.getCacheDir()/ac_file/目录中
     *
     * @param url    远程文件的url
     */
    public File downloadToCache(String url) throws IOException {
        // The constructor already sets cachePath; this only rebuilds the same cacheDir/ac_file
        // path when it is empty.
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir() + File.separator + CACHE_DIR_NAME;
        }
        Request request = new Request.Builder().url(url).build();
        // Each call passes a fresh random UUID as the file name, so the name never depends on the
        // URL.
        return downloader.download(request, cachePath, UUID.randomUUID().toString(), true);
    }

    /**
     * 执行异步Apk下载，将Apk下载到sdcard/Download/reapers/目录中
     *
     * @param url    远程文件的url
     * @param adData {@link AdData}
     */
    public String requestDownload(String url, AdData adData) {
        if (TextUtils.isEmpty(url)) {
            FighterLog.error(TAG, "[requestDownload] request download url is null");
            // A status string is returned instead of a file name, and nothing is started.
            return "empty_url";
        }
        File targetDownloadApkDir;
        if (hasSdcardWritePermission()) { // 具有sdcard写权限
            String subDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
            targetDownloadApkDir = new File(subDir, APK_DIR_NAME); // sdcard/Download/reapers
        } else { // 没有sdcard写权限
            // Without write permission, API 19 and later use the app-specific external files dir
            // and older versions the cache dir. getExternalFilesDir can return null when shared
            // storage is unavailable, which falls back to the cache dir. Old APKs are pruned only
            // when that first choice is non-null.
            targetDownloadApkDir = Build.VERSION.SDK_INT >= 19 ? context.getExternalFilesDir(APK_DIR_NAME) : new File(context.getCacheDir(), APK_DIR_NAME);
            if (targetDownloadApkDir != null) {
                clearOldApkFiles(targetDownloadApkDir); // clear old apk files if exists
            } else {
                targetDownloadApkDir = new File(context.getCacheDir(), APK_DIR_NAME);
            }
        }
        if (!targetDownloadApkDir.exists()) {
            boolean success = targetDownloadApkDir.mkdirs();
            FighterLog.debug(TAG, "[requestDownload] init apk file download directory " + success + ", downloadApkDir:" + targetDownloadApkDir.getAbsolutePath());
        }
        // 初始化下载路径
        String path = targetDownloadApkDir.getAbsolutePath();
        // With a unique id the name comes from the ad rather than the URL, so the same ad maps to
        // the same file across calls.
        String fileName = buildFileName(adData, url);
        File downloadedApkFile = new File(path, fileName);
        FighterLog.debug(TAG, "[requestDownload] uuid:" + adData.getUuid() + " fileName:" + fileName + " url:" + url);

        // Not tracked as in flight: download if the file is missing, or again if shouldRedownload
        // deleted it as expired or as failing checkApk. Otherwise the existing file is installed
        // and its name returned.
        if (!fileToTaskId.containsKey(fileName)) { // 下载列表中不存在此广告
            FighterLog.debug(TAG, "[requestDownload] download list not contains this ad. uuid:" + adData.getUuid() + " fileName:" + fileName);
            if (!downloadedApkFile.exists()) { // apk不存在就需要下载
                FighterLog.debug(TAG, "[requestDownload] apk file not exists, need download. uuid:" + adData.getUuid() + " fileName:" + fileName);
                return enqueueDownload(url, path, fileName, adData);
            } else { // apk存在的话，判断是否过期，如果过期则删除再下
                if (shouldRedownload(downloadedApkFile, adData)) { // if true, file is expire and delete downloaded apk
                    // 需要重下
                    FighterLog.debug(TAG, "[requestDownload] need re-download. uuid:" + adData.getUuid() + " fileName:" + fileName);
                    return enqueueDownload(url, path, fileName, adData);
                } else { // exists, install directly
                    FighterLog.debug(TAG, "[requestDownload] apk file exists, install apk direct. uuid:" + adData.getUuid() + " fileName:" + fileName);
                    AdCacheManager.getInstance().install(adData, downloadedApkFile);
                    return fileName;
                }
            }
        } else { // 下载列表中存在此广告,查看是否需要继续下载
            // Tracked: a running task only triggers the downloading status, while a stopped one is
            // recreated with the same URL and output path, replacing its map entry. With no task
            // recorded nothing happens, but the name is still returned.
            BaseDownloadTask task = tasks.get(fileName);
            if (task != null) {
                FighterLog.debug(TAG, "[requestDownload] download task is not null");
                if (task.isRunning()) { // 运行中
                    FighterLog.debug(TAG, "[requestDownload] status has running or pending");
                    handler.sendEmptyMessage(MSG_STATUS_DOWNLOADING);
                } else {
                    FighterLog.debug(TAG, "[requestDownload] restart download task");
                    createDownloadTask(url, fileName, adData, task.getPath());
                }
            } else {
                FighterLog.debug(TAG, "[requestDownload] download task is null.");
            }
            return fileName;
        }
    }

    /**
     * use ad id to build unique file name.
     */
    @NonNull
    private String buildFileName(AdData adData, String url) {
        if (adData != null) {
            String id = adData.getUniqueId();
            if (!TextUtils.isEmpty(id)) {
                // Keeps the hash from index 25 to its end and adds the .apk suffix.
                return HashUtils.hash(id).substring(25) + ".apk";
            }
        }
        // Falls back to the URL hash, and with an empty URL to the hash of the ad uuid, so adData
        // must be non-null in that case.
        return TextUtils.isEmpty(url) ? buildDefaultFileName(adData) : HashUtils.hash(url).substring(25) + ".apk";
    }

    @NonNull
    private String buildDefaultFileName(AdData adData) {
        return HashUtils.hash(adData.getUuid()).substring(25) + ".apk";
    }

    /**
     * Pauses only a running task and clears both maps through the task tag, which
     * createDownloadTask sets to the file name. An unknown or stopped task gives false and leaves
     * the maps as they are.
     */
    public boolean cancelDownload(String fileName) {
        BaseDownloadTask task = tasks.get(fileName);
        if (task != null && task.isRunning()) {
            removeFromMap((String) task.getTag());
            return task.pause();
        }
        return false;
    }

    /**
     * 清理过期的apk文件。
     *
     * @param dir apk存储目录
     */
    private void clearOldApkFiles(File dir) {
        // now is read once, so every file in the pass is compared against the same moment. A file
        // is deleted when it is an .apk whose last modification is more than EXPIRE_MILLIS ago
        // (600,000 ms, ten minutes).
        final long now = System.currentTimeMillis();
        if (dir.exists()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (!file.exists() || file.isDirectory() || !file.getName().endsWith(".apk")) {
                        return false;
                    }
                    long lastModified = file.lastModified();
                    return now - lastModified > EXPIRE_MILLIS;
                }
            });
            if (files != null && files.length > 0) {
                for (File file : files) {
                    boolean deleteSuccess = file.delete();
                    if (deleteSuccess) {
                        FighterLog.debug(TAG, "clear old apk file success, file:" + file.getAbsolutePath());
                    } else {
                        FighterLog.debug(TAG, "clear old apk file failed, file:" + file.getAbsolutePath());
                    }
                }
            } else {
                FighterLog.debug(TAG, "no need delete files.");
            }
        }
    }

    /**
     * Apk下载保存到SDCard需要WRITE_EXTERNAL_STORAGE权限。
     */
    private boolean hasSdcardWritePermission() {
        int permission = PackageManager.PERMISSION_DENIED;
        // API 23 and later check the runtime grant for this process; earlier versions ask
        // PackageManager whether the package holds the permission.
        if (Build.VERSION.SDK_INT >= 23) {
            permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            permission = packageManager.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
        }
        // Only PERMISSION_DENIED counts as missing; any other result is treated as granted.
        if (permission == PackageManager.PERMISSION_DENIED) {
            FighterLog.error(TAG, "has no sdcard write permission");
            return false;
        }
        return true;
    }

    /**
     * 广播通知系统launcher下载完成。
     */
    private String sendDownloadCompleteBroadcast(File file) {
        String taskId = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
        intent.putExtra(EXTRA_PATH, file.getAbsolutePath());
        intent.putExtra(EXTRA_TASK_ID, taskId);
        context.sendBroadcast(intent);
        fileToTaskId.put(file.getName(), taskId);
        return taskId;
    }

    /**
     * 返回true表示过期，文件已经删除，需要重新下载，否则不需要重新下载。
     */
    private boolean shouldRedownload(File file, AdData adData) {
        // With no positive expire time the window is EXPIRE_MILLIS. Otherwise it is the expire
        // time minus the file's modification time, so the test reduces to now being past the ad's
        // expire time. For example, modified at 1,000,000 with expireTime 1,600,000 gives a
        // 600,000 ms window, which is exceeded once now passes 1,600,000.
        long expireTime = adData.getExpireTime();
        Long expire = expireTime <= 0 ?
                EXPIRE_MILLIS : expireTime - file.lastModified();
        if ((System.currentTimeMillis() - file.lastModified()) > expire ||
                !AdCacheManager.getInstance().checkApk(file, adData.getUniqueId())) { // 校验不通过，删除apk
            boolean delete = file.delete();
            FighterLog.debug(TAG, file.getAbsolutePath() + " apk file expire delete " + delete);
            return true;
        } else {
            return false;
        }
    }

    private String enqueueDownload(String source, String path, String fileName, AdData adData) {
        String uuid = adData.getUuid();
        // The start status is posted first, and the uuid is recorded only after createDownloadTask
        // has started the task.
        handler.sendEmptyMessage(MSG_STATUS_START);
        // 加入下载队列
        String outFilePath = path + File.separator + fileName;
        FighterLog.debug(TAG, "putTaskIntoDownload. uuid:" + adData.getUuid() + " path:" + outFilePath + " url:" + source);
        createDownloadTask(source, fileName, adData, outFilePath);
        fileToTaskId.put(fileName, uuid);

        return fileName;
    }

    private void createDownloadTask(String source, final String fileName, final AdData adData, final String outFilePath) {
        // Up to 3 automatic retries and at most 20 progress callbacks for this download.
        BaseDownloadTask task = FileDownloader.getImpl().create(source)
                .setAutoRetryTimes(3)
                .setCallbackProgressTimes(20)
                .setPath(outFilePath)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        downloadCallback.onDownloadStarted(adData);
                        FighterLog.debug(TAG, "download started. uuid:" + adData.getUuid());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The product is computed in long so soFarBytes * 100 cannot overflow int.
                        // For example, 50,000,000 of 200,000,000 bytes gives 25, and an unknown
                        // total of 0 or less reports 0.
                        int percent = totalBytes > 0 ? (int) ((long) soFarBytes * 100 / totalBytes) : 0;
                        downloadCallback.onDownloadProgress(adData, percent);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Completion and error both remove the file from the maps, so the next
                        // requestDownload for this name takes the untracked path again.
                        handler.sendEmptyMessage(MSG_STATUS_COMPLETE);
                        FighterLog.debug(TAG, "download completed. uuid:" + adData.getUuid());
                        downloadCallback.onDownloadCompleted(fileName, outFilePath);
                        // 移出下载列表
                        removeFromMap(fileName);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        handler.sendEmptyMessage(MSG_STATUS_FAILED);
                        FighterLog.debug(TAG, "download error. uuid:" + adData.getUuid() + " errorMsg: " + e);
                        downloadCallback.onDownloadFailed(fileName, e);
                        // 移出下载列表
                        removeFromMap(fileName);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                });
        // The tag carries the file name so cancelDownload can clear the maps from the task alone.
        // Storing after start replaces any earlier task for the same name.
        task.setTag((Object) fileName);
        task.start();
        tasks.put(fileName, task);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STATUS_START:
                statusNotifier.show(context.getString(R.string.download_status_start));
                break;
            case MSG_STATUS_DOWNLOADING:
                statusNotifier.show(context.getString(R.string.download_status_downloading));
                break;
            case MSG_STATUS_PAUSE:
                statusNotifier.show(context.getString(R.string.download_status_pause));
                break;
            case MSG_STATUS_FAILED:
                statusNotifier.show(context.getString(R.string.download_status_failed));
                break;
            case MSG_STATUS_COMPLETE:
                statusNotifier.show(context.getString(R.string.download_status_complete));
                break;
            default:
                break;
        }
        // Returns true for every code, unknown ones included, so each message counts as handled.
        return true;
    }

    /**
     * A null or empty name is ignored.
     */
    public void removeFromMap(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            fileToTaskId.remove(fileName);
            tasks.remove(fileName);
            FighterLog.debug(TAG, "removeFromMap. fileName" + ":" + fileName);
        }
    }

    /**
     * Uses the same directory and file-name rules as requestDownload but starts nothing. It
     * returns false when a tracked task is running or a valid file already exists, and true
     * otherwise. It can still delete an expired or invalid file through shouldRedownload, and any
     * exception, such as a null adData, is logged and gives true.
     */
    public boolean apkShouldDownload(AdData adData,String url) {
        try {
                      /* 初始化targetDownloadApkDir apk下载路径 */
            File targetDownloadApkDir;
            if (hasSdcardWritePermission()) { // 具有sdcard写权限
                String subDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
                targetDownloadApkDir = new File(subDir, APK_DIR_NAME); // sdcard/Download/reapers
            } else { // 没有sdcard写权限
                targetDownloadApkDir = Build.VERSION.SDK_INT >= 19 ? context.getExternalFilesDir(APK_DIR_NAME) : new File(context.getCacheDir(), APK_DIR_NAME);
                if (targetDownloadApkDir != null) {
                    clearOldApkFiles(targetDownloadApkDir); // clear old apk files if exists
                } else {
                    targetDownloadApkDir = new File(context.getCacheDir(), APK_DIR_NAME);
                }
            }
            if (!targetDownloadApkDir.exists()) {
                boolean success = targetDownloadApkDir.mkdirs();
                FighterLog.debug(TAG, "[apkShouldDownload] init apk file download directory " + success + ", downloadApkDir:" + targetDownloadApkDir.getAbsolutePath());
            }

            String path = targetDownloadApkDir.getAbsolutePath();
            String fileName = buildFileName(adData, url);
            File downloadedApkFile = new File(path, fileName);
            FighterLog.debug(TAG, "[apkShouldDownload] uuid:" + adData.getUuid() + " fileName:" + fileName + " url:" + url);

            // 查找当前下载列表是否存在此广告
            if (fileToTaskId.containsKey(fileName)) { // 下载列表中存在此广告
                // 查看是否需要继续下载
                BaseDownloadTask task = tasks.get(fileName);
                // A tracked but stopped task, or a tracked name with no task, falls through to the
                // file check below.
                if (task != null) {
                    FighterLog.debug(TAG, "[requestDownload] download task is not null");
                    if (task.isRunning()) { // 运行中
                        return false;
                    }
                }
            }

            if (downloadedApkFile.exists()) {
                if (!shouldRedownload(downloadedApkFile, adData)){
                    FighterLog.debug(TAG, "[apkShouldDownload] apk  exists, fileName:" + fileName);
                    return false;
                }
            }
        } catch (Exception e) {
            FighterLog.error(TAG, "[apkShouldDownload] Exception:" + e);
        }
        return true;
    }
}
