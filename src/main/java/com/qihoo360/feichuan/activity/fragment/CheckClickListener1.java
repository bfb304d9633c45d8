package com.qihoo360.feichuan.activity.fragment;

class CheckClickListener1 extends ImageSlotClickListener {
    CheckClickListener1(ImageListViewAdapter adapter, ImageListData data, ViewHolder holder) {
        super(adapter, data, 0, holder.listview_item_image_check1);
    }
}
