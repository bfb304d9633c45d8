package com.qihoo360.feichuan.activity.fragment;

import com.qihoo360.feichuan.business.media.model.ImageInfo;

/** One row of the image list: an album header (dataType 0) or up to four images of one album. */
public class ImageListData {
    int dataType;
    String groupName;
    int groupCount;
    int groupIndex;
    ImageInfo[] imageInfo = new ImageInfo[4];
    int[] imageIndex = new int[4];
}
