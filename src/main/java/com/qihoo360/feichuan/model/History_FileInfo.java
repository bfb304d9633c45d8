package com.qihoo360.feichuan.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One sent or received file, as stored in the file_info table. state is the transfer state,
 * type "send" or "recv"; data carries the time an image or video was shot, speed the current
 * download speed in bytes per second, subFileInfos the images of an album entry.
 */
public class History_FileInfo {
    public String fileId;
    public String md5;
    public String parentMd5;
    public String groupMd5;
    public String fileName;
    public String filePath;
    public long fileSize;
    public String fileDisplayName;
    public String fileType;
    public String fileThumbUrl;
    public String savePath;
    public String sendPath;
    public long downloadSize;
    public long createTime;
    public String type;
    public int state;
    public String subDownCount;
    public String subTotalCount;
    public String ownerIp;
    public String ownerPort;
    public String fromUserId;
    public String toUserId;
    public boolean isDel;
    public String data;
    public boolean selected;
    public long speed;
    public long downloadId;
    public List<History_FileInfo> subFileInfos;

    /**
     * This record as JSON, for handing to another screen.
     */
    public String makeContent() {
        return new Gson().toJson(this);
    }
}
