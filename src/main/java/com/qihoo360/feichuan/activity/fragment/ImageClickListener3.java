package com.qihoo360.feichuan.activity.fragment;

class ImageClickListener3 extends ImageSlotClickListener {
    ImageClickListener3(ImageListViewAdapter adapter, ImageListData data) {
        super(adapter, data, 2, null);
    }
}
