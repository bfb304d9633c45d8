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
        ((TextView) findViewById(R.id.menu_title)).setText(R.string.web_help_title);
        ((TextView) findViewById(R.id.help_text)).setText(R.string.web_help_text);
        findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
