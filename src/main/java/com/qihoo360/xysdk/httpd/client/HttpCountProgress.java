package com.qihoo360.xysdk.httpd.client;

public class HttpCountProgress {
    public String fileMd5;
    public String fileName;
    public String filePath;
    public int currentCount;
}
