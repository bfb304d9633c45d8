package com.qihoo360.transfer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.transfer.R;

/**
 * Shows the help page of the side menu: a title bar with a back button over the text.
 */
public class WebHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_text);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        ((TextView) findViewById(R.id.menu_title)).setText(titleRes());
        ((TextView) findViewById(R.id.help_text)).setText(textRes());
        findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The title; the other help screens give their own. */
    protected int titleRes() {
        return R.string.web_help_title;
    }

    protected int textRes() {
        return R.string.web_help_text;
    }
}
