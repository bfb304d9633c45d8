package com.qihoo360.feichuan.activity;

import android.view.View;
import android.widget.ImageView;

/** The "don't show again" tick of the 5G dialog. */
class Create5GTipClickListener implements View.OnClickListener {
    final CreateGroupActivity activity;
    final ImageView checkView;

    Create5GTipClickListener(CreateGroupActivity activity, ImageView checkView) {
        this.activity = activity;
        this.checkView = checkView;
    }

    @Override
    public void onClick(View v) {
        checkView.setSelected(!checkView.isSelected());
    }
}
