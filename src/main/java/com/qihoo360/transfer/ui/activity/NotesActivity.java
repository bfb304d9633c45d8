package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;

/**
 * Shows the points to note before moving: a title bar with a back button over the text.
 */
public class NotesActivity extends WebHelpActivity {

    @Override
    protected int titleRes() {
        return R.string.notes_title;
    }

    @Override
    protected int textRes() {
        return R.string.notes_text;
    }
}
