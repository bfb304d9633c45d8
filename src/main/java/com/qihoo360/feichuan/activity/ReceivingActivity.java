/*
 * Shows the receiving screen layout only; no views are wired and no data is loaded.
 */
package com.qihoo360.feichuan.activity;

import android.os.Bundle;

import com.qihoo360.feichuan.R;

public class ReceivingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_receiving);

    }

}
