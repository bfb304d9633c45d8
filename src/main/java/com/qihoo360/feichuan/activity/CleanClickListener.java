package com.qihoo360.feichuan.activity;

import android.view.View;

/**
 * The received pictures' Edit: enters edit mode, showing the tool and delete bars and each row's
 * checkbox.
 */
class CleanClickListener implements View.OnClickListener  {
    final ReceivedImageActivity activity;
    CleanClickListener(ReceivedImageActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.editMode = true;
        activity.recv_image_tool.setVisibility(View.VISIBLE);
        activity.recv_image_delete_bar.setVisibility(View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
    }
}
