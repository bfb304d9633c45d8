/*
 * Holds the received-images activity that created it and is attached to that screen's back button.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ReceivedImageActivity activity;
    BackClickListener(ReceivedImageActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {

    }
}
