package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.R;

/**
 * Toast when the server versionCode is not higher than the installed one.
 */
class HelpActivity$7$2 implements Runnable {
    final com.qihoo360.transfer.ui.activity.HelpActivity$7 owner;

    HelpActivity$7$2(HelpActivity$7 listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.dialog_no_update_text), 0).show();
    }
}
