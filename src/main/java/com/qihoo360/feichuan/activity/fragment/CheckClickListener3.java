package com.qihoo360.feichuan.activity.fragment;

class CheckClickListener3 extends ImageSlotClickListener {
    CheckClickListener3(ImageListViewAdapter adapter, ImageListData data, ViewHolder holder) {
        super(adapter, data, 2, holder.listview_item_image_check3);
    }
}
