package com.qihoo360.transfer.ui.fragement;

import android.view.View;

/**
 * Ticks or clears image slot 4 of a grid row, then lets the fragment recount the albums.
 */
class ImageCheckClickListener4 implements View.OnClickListener {
    final ImageListViewAdapter adapter;
    final ImageListData data;

    ImageCheckClickListener4(ImageListViewAdapter adapter, ImageListData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        data.imageInfo[3].selected = !data.imageInfo[3].selected;
        adapter.fragment.listenSelectItem();
    }
}
