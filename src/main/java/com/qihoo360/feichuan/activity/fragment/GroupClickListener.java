package com.qihoo360.feichuan.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.feichuan.R;

/** A tap on an album header acts as a tap on its select-all text, which knows the header's row. */
class GroupClickListener implements OnClickListener {
    final ImageListViewAdapter adapter;

    GroupClickListener(ImageListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        v.findViewById(R.id.image_group_check2).performClick();
    }
}
