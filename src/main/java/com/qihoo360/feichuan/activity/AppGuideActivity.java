package com.qihoo360.feichuan.activity;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.feichuan.R;

/** The first-run guide: one page on how to send, closed by its start button. */
public class AppGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
