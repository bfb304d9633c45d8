package com.qihoo360.feichuan.activity.fragment;

class ItemImageClickListener3 extends ItemSlotClickListener {
    ItemImageClickListener3(ImageFragment.ImageListViewAdapter adapter, ImageListData data) {
        super(adapter, data, 2, null);
    }
}
