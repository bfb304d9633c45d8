package com.qihoo360.feichuan.activity.fragment;

class ImageClickListener4 extends ImageSlotClickListener {
    ImageClickListener4(ImageListViewAdapter adapter, ImageListData data) {
        super(adapter, data, 3, null);
    }
}
