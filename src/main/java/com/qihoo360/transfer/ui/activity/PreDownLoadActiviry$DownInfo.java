package com.qihoo360.transfer.ui.activity;

/**
 * One app of the old phone offered for download from the market: what the market list gives
 * (id, names, note, addresses, size, version) and its download state (status codes 1002 to 1009
 * of DownLoadManager, bytes so far, speed text, saved file).
 */
class PreDownLoadActiviry$DownInfo {
    final PreDownLoadActiviry activity;

    String fileId;
    String fileName;
    String showName;
    String pkgName;
    String note;
    String iconUrl;
    String downUrl;
    String businessCP;
    String filePath;
    String speed;
    long fileSize;
    long currentSize;
    int versionCode;
    int status;

    PreDownLoadActiviry$DownInfo(PreDownLoadActiviry activity) {
        this.activity = activity;
    }
}
