package com.qihoo360.feichuan.activity.fragment;

class CheckClickListener4 extends ImageSlotClickListener {
    CheckClickListener4(ImageListViewAdapter adapter, ImageListData data, ViewHolder holder) {
        super(adapter, data, 3, holder.listview_item_image_check4);
    }
}
