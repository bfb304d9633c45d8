package com.qihoo360.feichuan.business.media.model;

/**
 * One text message as read for sending: its exported text and that text's size in KB.
 */
public class SMSInfo {
    public String vSMSData;
    public float fileSize;
}
