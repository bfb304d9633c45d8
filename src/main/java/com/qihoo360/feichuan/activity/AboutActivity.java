package com.qihoo360.feichuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.util.Utils;

/** The app's name and version. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_about);
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.about_version, Utils.getAppVersionInfor(this).versionName));
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
