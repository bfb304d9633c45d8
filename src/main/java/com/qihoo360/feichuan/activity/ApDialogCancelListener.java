package com.qihoo360.feichuan.activity;

import android.content.DialogInterface;

/** The hotspot dialog cancelled by back: the same as its cancel button. */
class ApDialogCancelListener implements DialogInterface.OnCancelListener {
    final CreateGroupActivity activity;
    final boolean isInit;

    ApDialogCancelListener(CreateGroupActivity activity, boolean isInit) {
        this.activity = activity;
        this.isInit = isInit;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (isInit) {
            if (!activity.isFinishing()) {
                new WifiApCheckRunnable(activity).run();
            }
        } else {
            activity.onBackPressed();
        }
    }
}
