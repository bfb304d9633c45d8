package com.qihoo360.feichuan.activity.fragment;

class ImageClickListener2 extends ImageSlotClickListener {
    ImageClickListener2(ImageListViewAdapter adapter, ImageListData data) {
        super(adapter, data, 1, null);
    }
}
