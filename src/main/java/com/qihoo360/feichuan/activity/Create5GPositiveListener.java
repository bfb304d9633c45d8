package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

/** Rebuilds the group on a 5G hotspot; a ticked "don't show again" is kept for showCreate5GDia. */
class Create5GPositiveListener implements DialogInterface.OnClickListener {
    final CreateGroupActivity activity;
    final ImageView checkView;

    Create5GPositiveListener(CreateGroupActivity activity, ImageView checkView) {
        this.activity = activity;
        this.checkView = checkView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkView.isSelected()) {
            activity.getSharedPreferences("show_create5g_dialog.xml", Context.MODE_PRIVATE).edit()
                    .putBoolean("show", false).commit();
        }
        activity.progress = 0;
        activity.createap_mode.setVisibility(View.GONE);
        activity.creatingView.setVisibility(View.VISIBLE);
        activity.group_createok_bg.setVisibility(View.GONE);
        activity.apMode = CreateGroupActivity.AP5G;
        activity.createWifiAP();
    }
}
