package com.qihoo360.transfer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.transfer.R;

/**
 * Shows the points to note before moving: a title bar with a back button over the text.
 */
public class NotesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_text);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        ((TextView) findViewById(R.id.menu_title)).setText(R.string.notes_title);
        ((TextView) findViewById(R.id.help_text)).setText(R.string.notes_text);
        findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
