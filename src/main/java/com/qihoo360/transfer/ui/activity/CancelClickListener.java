package com.qihoo360.transfer.ui.activity;

import android.view.View;

/**
 * The cancel button of the update dialog: it closes UpdateSelfActivity without downloading.
 */
class CancelClickListener implements View.OnClickListener {
    final UpdateSelfActivity activity;

    CancelClickListener(UpdateSelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
