package com.qihoo360.feichuan.business.media.model;

/**
 * A file that can be picked for sending. fileId is its place in the send list.
 */
public class FileBaseInfo {
    public String fileId;
    public String fileType;
    public String fileName;
    public String filePath;
    public String fileDisplayName;
    public String fileData;
    public long fileSize;
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
