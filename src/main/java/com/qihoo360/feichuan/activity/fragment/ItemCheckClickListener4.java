package com.qihoo360.feichuan.activity.fragment;

class ItemCheckClickListener4 extends ItemSlotClickListener {
    ItemCheckClickListener4(ImageFragment.ImageListViewAdapter adapter, ImageListData data, ViewHolder holder) {
        super(adapter, data, 3, holder.listview_item_image_check4);
    }
}
