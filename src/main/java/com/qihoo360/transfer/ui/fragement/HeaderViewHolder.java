package com.qihoo360.transfer.ui.fragement;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one sticky album header of ImageListViewAdapter.
 */
class HeaderViewHolder {
    final ImageListViewAdapter adapter;
    RelativeLayout listview_group_layout2;
    TextView image_group_name2;
    TextView image_group_count2;
    TextView image_group_check2;

    HeaderViewHolder(ImageListViewAdapter adapter) {
        this.adapter = adapter;
    }
}
