package com.qihoo360.feichuan.business.media.model;

/**
 * One call log entry as read for sending: its exported text and that text's size in KB.
 */
public class CallLogInfo {
    public String vCallLogData;
    public float fileSize;
}
