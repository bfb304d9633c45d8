package com.qihoo360.feichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** Opens the phone's settings so that the user can turn the mobile network off. */
class NetDialogPositiveListener implements DialogInterface.OnClickListener {
    final CreateGroupActivity activity;

    NetDialogPositiveListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
    }
}
