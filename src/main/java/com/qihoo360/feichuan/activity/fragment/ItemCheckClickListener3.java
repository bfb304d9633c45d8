package com.qihoo360.feichuan.activity.fragment;

class ItemCheckClickListener3 extends ItemSlotClickListener {
    ItemCheckClickListener3(ImageFragment.ImageListViewAdapter adapter, ImageListData data, ViewHolder holder) {
        super(adapter, data, 2, holder.listview_item_image_check3);
    }
}
