package com.qihoo360.feichuan.business.media.model;

/**
 * A folder of images; recent is the path of its newest image, shown as its cover.
 */
public class AlbumInfo extends FileBaseInfo {
    public String disPlayName;
    public String recent;
    public int picNum;
    public int selectCount;
}
