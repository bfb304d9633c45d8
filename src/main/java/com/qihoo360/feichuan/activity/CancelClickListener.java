package com.qihoo360.feichuan.activity;

import android.view.View;

import com.qihoo360.transfer.util.Utils;

/** Gives up creating the group: the hotspot being made is shut and the screen closes. */
class CancelClickListener implements View.OnClickListener {
    final CreateGroupActivity activity;

    CancelClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mhandler.removeCallbacksAndMessages(null);
        if (activity.mWifiAP != null) {
            if (Utils.isSupportOpenAp()) {
                activity.mWifiAP.closeAP();
            }
            activity.mWifiAP.destory();
        }
        activity.finish();
    }
}
