package com.qihoo360.transfer.ui.activity;

/**
 * Redraws the list after btnStateRefresh changed the rows' states.
 */
class PreDownLoadListRedraw implements Runnable {
    final PreDownLoadActiviry activity;

    PreDownLoadListRedraw(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.myAdapter != null) {
            activity.myAdapter.notifyDataSetChanged();
        }
    }
}
