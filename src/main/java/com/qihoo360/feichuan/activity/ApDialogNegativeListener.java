package com.qihoo360.feichuan.activity;

import android.content.DialogInterface;

/**
 * Declines opening the hotspot from the settings page. When the dialog came up by itself (isInit),
 * the hotspot state is checked again at once; else the screen is asked to go back.
 */
class ApDialogNegativeListener implements DialogInterface.OnClickListener {
    final CreateGroupActivity activity;
    final boolean isInit;

    ApDialogNegativeListener(CreateGroupActivity activity, boolean isInit) {
        this.activity = activity;
        this.isInit = isInit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (isInit) {
            if (!activity.isFinishing()) {
                new WifiApCheckRunnable(activity).run();
            }
        } else {
            activity.onBackPressed();
        }
    }
}
