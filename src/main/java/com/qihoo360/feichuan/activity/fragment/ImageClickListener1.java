package com.qihoo360.feichuan.activity.fragment;

class ImageClickListener1 extends ImageSlotClickListener {
    ImageClickListener1(ImageListViewAdapter adapter, ImageListData data) {
        super(adapter, data, 0, null);
    }
}
