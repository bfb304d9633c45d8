package com.qihoo360.xysdk.httpd.callback;

/**
 * What a download reports to its requester (speed = bytes since the last report).
 */
public interface HttpClientCallback {

    void onDownLoadOK(String ip, String filePath, String fileMd5);

    void onDownLoadCountOK(String ip, String filePath, String fileMd5);

    void onDownLoadProgress(String ip, String fileName, String fileMd5, long totalSize, long currentSize, long speed);

    void onDownLoadCountProgress(String ip, String fileName, String fileMd5, int currentCount, String subFileMd5, String fileType, String filePath);

    void onDownLoadError(String ip, String fileName, String fileMd5, int errCode);
}
