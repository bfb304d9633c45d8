package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.R;

/**
 * Toast when parsing or handling the update reply throws any exception.
 */
class HelpActivity$7$3 implements Runnable {
    final com.qihoo360.transfer.ui.activity.HelpActivity$7 owner;

    HelpActivity$7$3(HelpActivity$7 listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.failed_server), 0).show();
    }
}
