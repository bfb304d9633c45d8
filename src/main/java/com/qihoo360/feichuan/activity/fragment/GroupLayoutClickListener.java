package com.qihoo360.feichuan.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.feichuan.R;

/** A tap on an album header acts as a tap on its select-all text. */
class GroupLayoutClickListener implements OnClickListener {
    final ImageFragment.ImageListViewAdapter adapter;

    GroupLayoutClickListener(ImageFragment.ImageListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        v.findViewById(R.id.image_group_check).performClick();
    }
}
