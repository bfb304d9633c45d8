package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.qihoo360.feichuan.update.UpdateRequest;
import com.qihoo360.transfer.R;

/**
 * Update row handler. It shows a checking toast, then sends the request, and iHandlerResult
 * receives the reply.
 */
class HelpActivity$5 implements View.OnClickListener {
    final HelpActivity activity;

    HelpActivity$5(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity, R.string.dialog_checking_update_text, 0).show();
        UpdateRequest.itDoInternet(activity.iHandlerResult);
    }
}
