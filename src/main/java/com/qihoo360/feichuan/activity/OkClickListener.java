package com.qihoo360.feichuan.activity;

import android.view.View;

/** Closes the screen of a created group; the group stays up (ShowGroupActivity shows it again). */
class OkClickListener implements View.OnClickListener {
    final CreateGroupActivity activity;

    OkClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
