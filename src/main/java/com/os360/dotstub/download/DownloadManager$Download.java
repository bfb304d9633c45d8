/*
 * Runs one package download on a pool worker, resuming from the length of any partial local file
 * with a Range request and trying up to four times. The owning DownloadManager's registries are
 * shared state: pkgDownloading holds accepted packages, downThreads maps a package to the task
 * running it, and downCalls maps it to the current OkHttp call. run() checks the first two before
 * starting and clears all three afterwards. Each attempt refreshes the expected size, checks free
 * space and appends the body to the file, and its finally block decides between completion,
 * failure and another pass, telling the listener.
 */
package com.os360.dotstub.download;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.Config;
import com.os360.dotstub.Utils;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.MD5Util;
import com.os360.dotstub.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Extends Thread only for its name and priority: the manager hands it to a thread pool, so run()
 * executes on a pool worker whose name is what the logs print, and compareTo orders it in the
 * pool's priority queue.
 */
class DownloadManager$Download extends Thread implements Comparable<DownloadManager$Download> {
    private static final String TAG = "DownloadManager";
    final DownloadManager downloadManager;
    /**
     * Replaced through setListenerAndDotAction when another task for the same package is found, so
     * that task's events reach this caller.
     */
    DownloadManager$ObservableListener listener;

    public void setListenerAndDotAction(DownloadManager$ObservableListener listener) {
        this.listener = listener;
    }

    private String packageName, url;
    private DownloadInfo downloadInfo;
    /**
     * Volatile because cancel() is called from other threads while the read loop and retry loop
     * poll it.
     */
    private volatile boolean cancelFlag = false;

    public DownloadManager$Download(DownloadManager manager, DownloadInfo downLoadInfo, DownloadManager$ObservableListener listener) {
        super();
        downloadManager = manager;
        setName(downLoadInfo.getPackageName());
        this.listener = listener;
        this.packageName = downLoadInfo.getPackageName();
        this.url = downLoadInfo.getUrl();
        this.downloadInfo = downLoadInfo;
    }

    public void cancel() {
        cancelFlag = true;
    }

    /**
     * Returns the package name given to setName in the constructor.
     */
    public String getThreadName() {
        return getName();
    }

    @Override
    public void run() {
        super.run();
        try {
            // A task already registered for this package, or a package removed from pkgDownloading
            // (for example by cancelSafely while still queued), ends the run here; these early
            // returns skip the cleanup below and leave another task's entries intact.
            if (downloadManager.downThreads.containsKey(packageName)) {
                Log.e(TAG, "[downThreads][contains]" + packageName);
                return;
            }
            if (!downloadManager.pkgDownloading.contains(packageName)) {
                Log.e(TAG, "[pkgDownloading][not contains]" + packageName);
                return;
            }
            Log.e(TAG, "start down thread" + Thread.currentThread().getName());
            doExecute();
        } catch (Exception e) {
            Log.e(TAG, "start down thread Exception" + Thread.currentThread().getName());
            Log.e(TAG, "start down thread Exception" + e.getMessage());
        }

        // Reached after doExecute returns or throws; clearing the package from all three
        // registries lets download() accept it again.
        downloadManager.downCalls.remove(packageName);//The download is finished, and the corresponding request is removed
        downloadManager.downThreads.remove(packageName);
        if (downloadManager.pkgDownloading.contains(packageName)) {
            downloadManager.pkgDownloading.remove(packageName);
            Log.e(TAG, "[pkgDownloading][contains]" + packageName);
        }
    }

    public void doExecute() throws IOException {
        // Registering first lets the duplicate checks in run() and download() see this task while
        // it works.
        downloadManager.downThreads.put(packageName, this);
        int retry = 0;//failed retry times
        //If the task exists, the program does not start executing to prevent the next step from happening in the next retry
        if (downloadManager.downCalls.containsKey(packageName)) {
            Log.e(TAG, "[containsKey]url : " + url);
            // This task was just put under the package, so this hands the listener to the
            // registered entry and drops it, ending without a request while a call is already
            // live.
            downloadManager.downThreads.get(packageName).setListenerAndDotAction(listener);
            listener.isExistTask();
            downloadManager.downThreads.remove(packageName);
            return;
        }
        listener.execute(packageName);
        // retry runs from 0 to 3, giving at most four attempts; the MD5 branch in the finally
        // block can move the count back.
        while (retry <= MAX_FAILED_RETRY) {
            //if cancel all, return
            if (DownloadManager.isCancelAll || cancelFlag) {
                downloadManager.downCalls.remove(packageName);//The download is finished, and the corresponding request is removed
                downloadManager.downThreads.remove(packageName);
                return;
            }
            //If the task exists, the program does not start executing to prevent the next step from happening in the next retry
            if (retry > 0) {
                // Another task has taken over the package since the last attempt; it receives this
                // listener and this one stops.
                if (downloadManager.downCalls.containsKey(packageName) && downloadManager.downThreads.get(packageName) != this) {
                    Log.e(TAG, "[DownloadManagerHelper]url : " + url + " is downing... ");
                    downloadManager.downThreads.get(packageName).setListenerAndDotAction(listener);
                    listener.isExistTask();
                    return;
                }
            }
            // getRealFileName changes and returns the same DownloadInfo, so downloadInfo and
            // downloadInfo1 are one object and the total set below is what the space check reads.
            DownloadInfo downloadInfo1 = downloadManager.getRealFileName(this.downloadInfo);
            String url = downloadInfo1.getUrl();
            long downloadLength = downloadInfo1.getProgress();//断点下载开始位置
            long contentLength = downloadInfo1.getTotal();//The file size of the server

            //Get file length from server if server request failed, using last success contentLength
            long newContentLength = downloadManager.getContentLength(url);
            // Example: stored total 1000 and server now reports 1200, so the total becomes 1200
            // and requestServerFileSize fires; a -1 from a failed probe keeps 1000.
            if (newContentLength != contentLength && newContentLength > 0) {
                contentLength = newContentLength;
                downloadInfo1.setTotal(contentLength);
                listener.requestServerFileSize(contentLength, packageName);
            } else {
                downloadInfo1.setTotal(contentLength);
            }

            Request request = null;
            boolean isChunk = false;//if true, request to server by RANGE
            // With a 5000-byte partial file the request carries RANGE: bytes=5000- and the body is
            // appended; an offset of zero or less requests the whole file.
            if (downloadLength <= 0) {
                Log.e(TAG, "start down" + " " + " doExecute downloadLength<0 ");
                request = new Request.Builder().url(url).build();
            } else {
                isChunk = true;
                Log.e(TAG, "start down" + " doExecute downloadLength > 0 " + " downloadLength : " + downloadLength);
                request = new Request.Builder().addHeader("RANGE", "bytes=" + downloadLength + "-").url(url).build();
            }

            Call call = downloadManager.mClient.newCall(request);
            // Registering the call lets the manager's cancel() abort it while execute or a read is
            // blocked.
            downloadManager.downCalls.put(packageName, call);//Download the url corresponding download call put downCalls

            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            String path;
            // Falls back to Utils.FILE_PATH the same way getRealFileName does, so both resolve the
            // same file.
            if (downloadManager.downDirPath == null) {
                path = Utils.FILE_PATH;
            } else {
                path = downloadManager.downDirPath;
            }
            File file = new File(path, downloadInfo1.getFileName());// create file path
            String fileTotal = "down path downloadInfo.getTotal() " + downloadInfo.getTotal();//文件大小
            Log.e(TAG, fileTotal);
            //file size plus the reserved space is required before downloading
            long needSpaceSize = StorageUtils.LIMITE_NEED_SPACE_SIZE;
            // Example: a 50 MB total needs 50 MB plus LIMITE_NEED_SPACE_SIZE free; an unknown
            // total (0 or less) needs only the reserve.
            if (downloadInfo.getTotal() > 0)
                needSpaceSize = downloadInfo.getTotal() + needSpaceSize;
            long spaceUsefulSize = StorageUtils.getAvailSize(new File(path));//free space
            // Too little space ends the task without retrying, after notifying sapceNotUseful.
            if (spaceUsefulSize < needSpaceSize) {
                String fileNotEnough = "down path in not enough, return " + packageName + " spaceUsefulSize: " + spaceUsefulSize;
                Log.e(TAG, fileNotEnough);
                listener.sapceNotUseful(packageName, downloadInfo.getTotal(), spaceUsefulSize);
                downloadManager.downCalls.remove(packageName);//The download is not continued, and the corresponding request is removed
                downloadManager.downThreads.remove(packageName);
                return;
            }
            String enough = "down path enough spaceUsefulSize: " + spaceUsefulSize;
            Log.e(TAG, enough);

            Response execute = null;
            try {
                execute = call.execute();
                //only the first full request reports the start
                if (!isChunk && retry == 0) {
                    listener.onStart(packageName);//start download and report file length(App size)
                }
                // Holds the Content-Type despite its name, or an empty string when the body
                // declares none.
                String statusCode = execute.body().contentType() == null ? "" : execute.body().contentType().toString();
                long statusContentLength = execute.body().contentLength();

                // A mismatch between the expected remaining bytes and the body's declared length
                // is only reported through qdas; the download still proceeds.
                if (contentLength - downloadLength != statusContentLength) {
                    int responseCode = execute.code();
                    String logMsg = packageName + "-needSize" + (contentLength - downloadLength)
                            + "-rspSize" + statusContentLength + "-rspCode" + responseCode + "-size" + contentLength +
                            "-" + downloadInfo.getChannel();
                    downloadManager.qdas.dotResponseSizeCheck(logMsg);
                    downloadManager.qdas.dotErrorMsg("[RspSizeCheck]" + logMsg + url, "error");
                }

                Log.e(TAG, "[response][contentLength]" + ((contentLength - downloadLength) == statusContentLength ? "OK" : "FALSE") + "[" + packageName + "][NeedSize]" + (contentLength - downloadLength) + "[responseSize]" + statusContentLength);
                try {
                    downloadManager.qdas.dotContentType(statusCode);
                    Log.e(TAG, "[response][contentType]" + statusCode);
                } catch (Exception e) {
                    Log.e(TAG, "[response.code() type]" + statusCode);
                }
                // Case-insensitive match on the first nine characters, which an empty type cannot
                // pass; the thrown IOException is caught below, so an HTML page counts as a failed
                // attempt.
                if (statusCode.regionMatches(true, 0, "text/html", 0, 9)) {
                    Log.e(TAG, "[response.code() text/html]" + packageName);
                    throw new IOException("unexpected text/html response");
                }
                int code = execute.code();
                if (code >= 200 && code < 300) {//success
                    is = execute.body().byteStream();
                    // Append mode keeps the bytes already on disk when resuming.
                    fileOutputStream = new FileOutputStream(file, true);//Breakpoint download, need to append to download
                    listener.onStartAndCreateLoaclFile(packageName, file.getPath());
                    byte[] buffer = new byte[1024 * 64];//缓冲数组64KB
                    int len;
                    long lastLength = downloadLength;
                    long lastTime = SystemClock.elapsedRealtime();
                    long updateTime;
                    while ((len = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);//Put the resources in the buffer into the local
                        downloadLength += len;
                        //define file download progress callback interface
                        downloadInfo.setProgress(downloadLength);

                        long curTime = SystemClock.elapsedRealtime();
                        long interval = curTime - lastTime;
                        long speed = 0;
                        // Progress is reported at most about once a second; the speed divides
                        // before multiplying, so 150000 bytes over 1500 ms gives 150000/1500 =
                        // 100, times 1000 = 100000 bytes per second.
                        if (interval > 1000) {
                            speed = (downloadLength - lastLength) / interval * 1000;
                            lastLength = downloadLength;
                            updateTime = SystemClock.elapsedRealtime();
                            if (!DownloadManager.isCancelAll && !cancelFlag) {
                                listener.onProgress(downloadInfo.getTotal(), downloadInfo.getProgress(), file.getName(), speed);
                            }
                            lastTime = updateTime;
                        }
                        //task had canceled, return
                        if (DownloadManager.isCancelAll || cancelFlag) {
                            downloadManager.downCalls.remove(packageName);//The download is not continued, and the corresponding request is removed
                            downloadManager.downThreads.remove(packageName);
                            return;
                        }
                    }
                    Log.e(TAG, "[read buffer done]" + downloadLength + " [pkgName]" + packageName);
                    fileOutputStream.flush();
                    //stream ended before the expected size was reached
                    if (!DownloadManager.isCancelAll && !cancelFlag && downloadLength != contentLength) {
                        // The short file is deleted, so the next attempt restarts from zero; on
                        // the attempt where retry is 3 the task reports -7001.
                        file.delete();
                        if (3 == retry) {
                            downloadManager.downCalls.remove(packageName);
                            downloadManager.downThreads.remove(packageName);
                            listener.onFailed("-7001", url, packageName);
                            return;
                        }
                    }
                } else {
                    // A non-2xx answer discards the partial file and unregisters the call before
                    // the next attempt.
                    Log.e(TAG, "[response.code() != (200-300)]" + packageName + "  response.code()" + execute.code() + " detailMsg " + downloadLength + "  ctLength " + contentLength);
                    file.delete();
                    downloadManager.downCalls.remove(packageName);
                    if (3 == retry) {
                        listener.onFailed("" + execute.code(), url, packageName);
                        downloadManager.downThreads.remove(packageName);
                        return;
                    }
                }
            } catch (SocketTimeoutException se) {
                Log.e(TAG, "[execute][SocketTimeoutException]" + se);
            } catch (SocketException se) {
                Log.e(TAG, "[execute][SocketException]" + se);
            } catch (Exception e) {
                Log.e(TAG, "[execute][exception]" + e);
            } finally {
                //check the result of every attempt, finishing, failing or retrying the task
                downloadManager.closeAll(is, fileOutputStream);
                if (execute != null) {
                    execute.close();
                }
                // Success needs both the counted bytes and the file length on disk to equal the
                // expected size.
                long fileLength = file.length();
                boolean goodDownload = (downloadLength == contentLength) && (fileLength == contentLength);
                // The MD5 check runs only when Config.CHANNEL equals 30001 and the info carries a
                // non-empty MD5.
                if (downloadLength == contentLength && fileLength == contentLength && Config.CHANNEL == 30001) {
                    String md5 = downloadInfo.getMd5();
                    if (!TextUtils.isEmpty(md5)) {
                        if (!MD5Util.checkFileMd5Value(file, md5)) {
                            // The first MD5CHECKED_TIMES_MAX mismatches delete the file and start
                            // over; the next mismatch fails the task with -7001.
                            if (MD5CheckedTimes < MD5CHECKED_TIMES_MAX) {
                                file.delete();
                                MD5CheckedTimes++;
                                Log.e(TAG, "[MD5CHECK][FALSE][DELETE FILE][RETRY TIMES:]" + MD5CheckedTimes);
                                // continue skips the retry++ at the end of the loop, so retry is 1
                                // on the next pass and the takeover check for retry > 0 applies.
                                retry = 0;
                                retry++;
                                continue;
                            }
                            Log.e(TAG, "[downfinish][md5 err][infoMD5]" + md5);
                            file.delete();
                            downloadManager.downThreads.remove(packageName);
                            downloadManager.downCalls.remove(packageName);
                            listener.onFailed("-7001", url, packageName);
                            return;
                        } else {
                            Log.e(TAG, "[MD5CHECK][OK]");
                        }
                    }
                }

                if (!goodDownload) {
                    if (downloadLength == contentLength) {
                        Log.e(TAG, "[downfinish][length err]" + fileLength);
                    }
                    // An unfinished attempt loops again until retry reaches MAX_FAILED_RETRY, then
                    // reports -7001.
                    if (retry >= MAX_FAILED_RETRY) {
                        downloadManager.downThreads.remove(packageName);
                        downloadManager.downCalls.remove(packageName);
                        listener.onFailed("-7001", url, packageName);
                        return;
                    }
                } else {
                    Log.e(TAG, "[downfinish]");
                    listener.onComplete(packageName, downloadLength);//If the download is complete, the notification task is complete
                    // and the corresponding request is removed from the downCalls
                    downloadManager.downCalls.remove(packageName);
                    downloadManager.downThreads.remove(packageName);
                    // download() sets this flag when it cancels a task to make room for a
                    // higher-priority one; the first completion afterwards clears it and calls
                    // executeAll on the builder.
                    if (downloadManager.isPriorityCancelFlag) {
                        Log.e(TAG, "[isPriorityCancelFlag]" + downloadManager.isPriorityCancelFlag);
                        downloadManager.isPriorityCancelFlag = false;
                        try {
                            DotStub.getInstance(DotStub.subAppContext).getDownloadMTBuilder().executeAll();
                        } catch (Throwable throwable) {
                            Log.e(TAG, "[err]" + throwable.getMessage());
                        }
                    }
                    break;
                }
            }
            retry++;
        }
    }

    /**
     * Higher thread priority sorts first, so the pool's PriorityBlockingQueue hands out the
     * highest-priority waiting task next.
     */
    @Override
    public int compareTo(@NonNull DownloadManager$Download download) {
        return getPriority() < download.getPriority() ? 1 :
                (getPriority() > download.getPriority() ? -1 : 0);
    }

    private static final int MAX_FAILED_RETRY = 3;//Maximum number of failed retries
    /**
     * Counts MD5 mismatches for this task only; nothing resets it between attempts.
     */
    private int MD5CheckedTimes = 0;
    private static final int MD5CHECKED_TIMES_MAX = 2;
}
