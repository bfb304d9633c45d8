package com.qihoo360.xysdk.httpd.server;

public class HttpServerProgress {
    public String ip;
    public String fileName;
    public String fileMd5;
    public long currentSize;
    public long totalSize;
    public long speed;
}
