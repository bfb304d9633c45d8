package com.qihoo360.xysdk.httpd.callback;

import com.qihoo360.feichuan.model.History_FileInfo;

import java.util.List;

/**
 * What a response reports while it sends a file: progress (speed = bytes since the last report),
 * the end, and for an album each file sent and the whole list.
 */
public interface HttpServerCallback {

    void onSendOK(String ip, String fileName, String fileMd5);

    void onSendProgress(String ip, String fileName, String fileMd5, long currentSize, long totalSize, long speed);

    void onSendCountOK(String ip, String filePath, String parentFileMd5, int count, String subFileMd5);

    void onSendFilesCountOK(List<History_FileInfo> file, int count, String parentMd5);
}
