package com.qihoo360.feichuan.activity.fragment;

class ItemImageClickListener2 extends ItemSlotClickListener {
    ItemImageClickListener2(ImageFragment.ImageListViewAdapter adapter, ImageListData data) {
        super(adapter, data, 1, null);
    }
}
