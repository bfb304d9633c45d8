package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;

/**
 * Shows the common questions: a title bar with a back button over the text.
 */
public class FAQActivity extends WebHelpActivity {

    @Override
    protected int titleRes() {
        return R.string.faq_title;
    }

    @Override
    protected int textRes() {
        return R.string.faq_text;
    }
}
