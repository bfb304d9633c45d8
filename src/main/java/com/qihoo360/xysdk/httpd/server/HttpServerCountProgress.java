package com.qihoo360.xysdk.httpd.server;

public class HttpServerCountProgress {
    public String ip;
    public String fileName;
    public String parentFileMd5;
    public String subFileMd5;
    public int currentCount;
}
