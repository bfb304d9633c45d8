package com.qihoo360.filebrowser.netdisk.bean;

import java.util.List;

/**
 * A folder of pictures: how many it holds and the paths whose thumbnails stand for it.
 */
public class ImageFolderBean {

    private int count;
    private List<String> thumbList;

    public int getCount() {
        return count;
    }

    public List<String> getThumbList() {
        return thumbList;
    }
}
