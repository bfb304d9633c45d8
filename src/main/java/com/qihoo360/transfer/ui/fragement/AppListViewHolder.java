package com.qihoo360.transfer.ui.fragement;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one app row of AppListViewAdapter.
 */
class AppListViewHolder {
    final AppListViewAdapter adapter;
    ImageView image;
    ImageView selectIcon;
    TextView appName;
    TextView appSize;

    AppListViewHolder(AppListViewAdapter adapter) {
        this.adapter = adapter;
    }
}
