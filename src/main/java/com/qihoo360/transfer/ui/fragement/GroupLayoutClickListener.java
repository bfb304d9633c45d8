package com.qihoo360.transfer.ui.fragement;

import android.view.View;

/**
 * Set on an album header's body so that a tap there is taken by the header and does not reach the
 * image row under it; only the header's check text changes the selection.
 */
class GroupLayoutClickListener implements View.OnClickListener {
    final ImageListViewAdapter adapter;

    GroupLayoutClickListener(ImageListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
