package com.qihoo360.feichuan.activity.fragment;

/** The sticky header of one album in the image list. */
public class ImageListHeadData {
    String groupName;
    int groupCount;
    int groupIndex;
}
