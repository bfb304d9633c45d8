package com.qihoo360.transfer.ui.fragement;

import android.view.View;

/**
 * The image page's select-all bar.
 */
class SelectAllClickListener implements View.OnClickListener {
    final ImageFragment fragment;

    SelectAllClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectAllViewTouch();
    }
}
