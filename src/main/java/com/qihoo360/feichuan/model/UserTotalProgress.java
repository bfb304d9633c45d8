package com.qihoo360.feichuan.model;

/**
 * The running totals of one peer's transfer: bytes done of bytes due, and when it was created,
 * last moved and completed (milliseconds).
 */
public class UserTotalProgress {
    public String ip;
    public String userid;
    public long totalDownloadSize;
    public long currentDownloadSize;
    public long createTaskTime;
    public long updateTaskTime;
    public long completeTaskTime;
}
