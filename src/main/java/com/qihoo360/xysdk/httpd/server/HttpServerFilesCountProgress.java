package com.qihoo360.xysdk.httpd.server;

import com.qihoo360.feichuan.model.History_FileInfo;

import java.util.List;

public class HttpServerFilesCountProgress {
    public List<History_FileInfo> files;
    public int currentCount;
    public String parentFileMd5;
}
