package com.qihoo360.feichuan.model;

import java.util.List;

/**
 * One transfer session, as stored in the transfer_group_info table; fileInfos are the files it
 * sends.
 */
public class History_GroupInfo {
    public String groupId;
    public String type;
    public String toUserId;
    public String fromUserId;
    public long time;
    public String md5;
    public List<History_FileInfo> fileInfos;
}
