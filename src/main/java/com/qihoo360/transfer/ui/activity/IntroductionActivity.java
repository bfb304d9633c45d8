package com.qihoo360.transfer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.transfer.R;

/**
 * Shows the introduction to moving a phone: a title bar with a back button over the text.
 */
public class IntroductionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_text);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        ((TextView) findViewById(R.id.menu_title)).setText(R.string.introduction_title);
        ((TextView) findViewById(R.id.help_text)).setText(R.string.introduction_text);
        findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
