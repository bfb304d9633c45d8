package com.qihoo360.feichuan.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;

/**
 * Ticks or clears one image slot of a row of ImageFragment's list. A tap on the picture (check
 * null) also flies the picture to the send button when it becomes ticked.
 */
class ItemSlotClickListener implements OnClickListener {
    final ImageFragment.ImageListViewAdapter adapter;
    final ImageListData data;
    final int slot;
    final ImageView check;

    ItemSlotClickListener(ImageFragment.ImageListViewAdapter adapter, ImageListData data, int slot, ImageView check) {
        this.adapter = adapter;
        this.data = data;
        this.slot = slot;
        this.check = check;
    }

    @Override
    public void onClick(View v) {
        ImageInfo info = data.imageInfo[slot];
        info.selected = !info.selected;
        if (check != null) {
            check.setSelected(info.selected);
        } else if (info.selected && adapter.mShareContentItemClickedListener != null) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            adapter.mShareContentItemClickedListener.onItemClicked(location[0], location[1], v.getWidth(),
                    v.getHeight(), ((ImageView) v).getDrawable());
        }
        adapter.updateList();
        DataCenter.getInstance().changeSelectedFile();
    }
}
