package com.qihoo360.transfer.ui.fragement;

import android.view.View;

/**
 * The app page's select-all bar.
 */
class AppSelectAllListener implements View.OnClickListener {
    final AppFragment fragment;

    AppSelectAllListener(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectAllViewTouch();
    }
}
