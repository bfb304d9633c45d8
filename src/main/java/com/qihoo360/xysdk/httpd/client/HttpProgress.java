package com.qihoo360.xysdk.httpd.client;

public class HttpProgress {
    public long currentSize;
    public long totalSize;
    public long speed;
}
