package com.qihoo360.feichuan.activity;

import android.content.DialogInterface;

class NetDialogNegativeListener implements DialogInterface.OnClickListener {
    final CreateGroupActivity activity;

    NetDialogNegativeListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.netDialog != null && activity.netDialog.isShowing()) {
            activity.netDialog.dismiss();
        }
    }
}
