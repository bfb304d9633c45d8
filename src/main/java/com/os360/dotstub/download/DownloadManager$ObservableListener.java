package com.os360.dotstub.download;

/**
 * Events of one download run by DownloadManager.
 */
public interface DownloadManager$ObservableListener {
    void requestServerFileSize(long newFileSize, String pkgName);

    void sapceNotUseful(String pkgName, long freeSpace, long serverFileSize);

    void onStart(String pkgName);

    void onCancel(String pkgName);

    void onProgress(long total, long progress, String pkgName, long speed);

    void onStartAndCreateLoaclFile(String pkgName, String localFilePath);

    void onFailed(String errorInfo, String serverFileIsChange, String pkgName);

    void onComplete(String pkgName, long fileSize);

    void isExistTask();

    void execute(String pkgName);
}
