package com.qihoo360.feichuan.activity.fragment;

class ItemCheckClickListener2 extends ItemSlotClickListener {
    ItemCheckClickListener2(ImageFragment.ImageListViewAdapter adapter, ImageListData data, ViewHolder holder) {
        super(adapter, data, 1, holder.listview_item_image_check2);
    }
}
