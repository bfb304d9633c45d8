package com.qihoo360.transfer.ui.activity;

import android.view.View;

/**
 * The back button of WhySmashActivity's title bar: it closes the screen.
 */
class BackClickListener implements View.OnClickListener {
    final WhySmashActivity activity;

    BackClickListener(WhySmashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
