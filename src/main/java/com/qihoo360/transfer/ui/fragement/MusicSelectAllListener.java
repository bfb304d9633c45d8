package com.qihoo360.transfer.ui.fragement;

import android.view.View;

/**
 * The music page's select-all bar.
 */
class MusicSelectAllListener implements View.OnClickListener {
    final MusicFragment fragment;

    MusicSelectAllListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectAllViewTouch();
    }
}
