/*
 * Shows the receive-finished screen: onCreate makes the status bar transparent with dark icons and
 * inflates the layout. initNavBarView then makes the back button finish the activity and sets the
 * title.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.transfer.R;

public class DataReceiveDoneActivity extends BaseActivity {

	private RelativeLayout menu_back;
	private TextView menu_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		setContentView(R.layout.activity_receive_done);
		initNavBarView();
	}
	
	/**
	 * Must run after setContentView, because both views are looked up in that layout.
	 */
	private void initNavBarView() {
		menu_back = (RelativeLayout) findViewById(R.id.menu_back);
		menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		menu_title = (TextView) findViewById(R.id.menu_title);
		menu_title.setText(R.string.receive_over);
	}
	
}
