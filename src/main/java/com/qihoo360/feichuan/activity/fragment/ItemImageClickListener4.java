package com.qihoo360.feichuan.activity.fragment;

class ItemImageClickListener4 extends ItemSlotClickListener {
    ItemImageClickListener4(ImageFragment.ImageListViewAdapter adapter, ImageListData data) {
        super(adapter, data, 3, null);
    }
}
