package com.qihoo360.transfer.ui.fragement;

import com.qihoo360.feichuan.business.media.model.ImageInfo;

/**
 * One grid row: up to four images of one album, with each image's index inside the album.
 */
class ImageListData {
    int groupIndex;
    String groupName;
    ImageInfo[] imageInfo = new ImageInfo[4];
    int[] imageIndex = new int[4];
}
