package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;

/**
 * Shows the introduction to moving a phone: a title bar with a back button over the text.
 */
public class IntroductionActivity extends WebHelpActivity {

    @Override
    protected int titleRes() {
        return R.string.introduction_title;
    }

    @Override
    protected int textRes() {
        return R.string.introduction_text;
    }
}
