package com.qihoo360.transfer.ui.activity;

/**
 * One kept restore set: the his/<hisTime> folder of received contacts, call logs and SMS.
 */
public class RestoreHistoryActivity$HisRestoreInfo {
    public String phoneName;
    public String hisTime;
    public int contactCount;
    public int callLogCount;
    public int smsCount;
}
