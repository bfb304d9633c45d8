package com.qihoo360.transfer.ui.fragement;

/**
 * One album header: its name, its image count and its index in DataCenter's album list.
 */
class ImageListHeadData {
    String groupName;
    int groupCount;
    int groupIndex;
}
