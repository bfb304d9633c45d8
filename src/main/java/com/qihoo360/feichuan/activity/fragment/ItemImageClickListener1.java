package com.qihoo360.feichuan.activity.fragment;

class ItemImageClickListener1 extends ItemSlotClickListener {
    ItemImageClickListener1(ImageFragment.ImageListViewAdapter adapter, ImageListData data) {
        super(adapter, data, 0, null);
    }
}
