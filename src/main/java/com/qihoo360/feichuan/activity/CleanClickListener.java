package com.qihoo360.feichuan.activity;

import android.view.View;

/**
 * Keeps the activity it was created for.
 */
class CleanClickListener implements View.OnClickListener  {
    final ReceivedImageActivity activity;
    CleanClickListener(ReceivedImageActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {

    }
}
