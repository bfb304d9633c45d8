package com.qihoo360.feichuan.activity.fragment;

class CheckClickListener2 extends ImageSlotClickListener {
    CheckClickListener2(ImageListViewAdapter adapter, ImageListData data, ViewHolder holder) {
        super(adapter, data, 1, holder.listview_item_image_check2);
    }
}
