package com.qihoo360.feichuan.activity.fragment;

class ItemCheckClickListener1 extends ItemSlotClickListener {
    ItemCheckClickListener1(ImageFragment.ImageListViewAdapter adapter, ImageListData data, ViewHolder holder) {
        super(adapter, data, 0, holder.listview_item_image_check1);
    }
}
