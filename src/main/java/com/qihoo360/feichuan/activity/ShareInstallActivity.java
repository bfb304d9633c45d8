/*
 * Shows a QR code image with share text, a dismissible tips banner, a download link and a back
 * button. The text comes from tips_shareinstall with the feichuan string replaced by the fqt
 * string. The download link is hidden only when the isFeichuan flag is set and OSUtils.is360OS
 * returns true, and the title also depends on isFeichuan.
 */
package com.qihoo360.feichuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.util.OSUtils;

/**
 * 扫一扫界面
 *
 */
public class ShareInstallActivity extends BaseActivity {

	private Button btn_close_tips;

	private RelativeLayout backButton;
	private ImageView qrCodeView;
	private TextView tv_share_qt;
	private TextView free_down_fc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fc_shareinstall);

		setStatusBarTransparent();
		setDarkStatusIcon(true);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        tv_share_qt = (TextView) findViewById(R.id.share_fqt_title);
        // String.replace swaps every occurrence of the feichuan name in the template for the fqt
        // name, so a single template serves both.
        String text = getString(R.string.tips_shareinstall).replace(getString(R.string.feichuan),getString(R.string.fqt));
        qrCodeView.setImageResource(R.drawable.code_fqt);
        tv_share_qt.setText(text);
        btn_close_tips = (Button) findViewById(R.id.btn_close_tips);
        btn_close_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the whole tips layout, not just the button, and nothing here shows
                // it again.
                findViewById(R.id.tv_tips_layout).setVisibility(View.GONE);
            }
        });
        free_down_fc = (TextView) findViewById(R.id.free_down_fc);
        // Both conditions must hold to hide the link; in every other case it stays visible and
        // opens IntentUtils.skipSysticker.
        if (FastTransferApplication.getInstance().isFeichuan && OSUtils.is360OS()){
            free_down_fc.setVisibility(View.GONE);
        }else {
            free_down_fc.setVisibility(View.VISIBLE);
        }
		free_down_fc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.skipSysticker(ShareInstallActivity.this);
			}
		});
		backButton = (RelativeLayout) findViewById(R.id.title_backarea);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.back_in, R.anim.back_out);
			}
		});
		TextView titleTV = (TextView) findViewById(R.id.title_title);
		// Shows relate_feichuan when the flag is false and relate_friends when it is true.
		if (!FastTransferApplication.getInstance().isFeichuan) {
			titleTV.setText(getString(R.string.relate_feichuan));
		} else {
			titleTV.setText(getString(R.string.relate_friends));
		}
	}
}
