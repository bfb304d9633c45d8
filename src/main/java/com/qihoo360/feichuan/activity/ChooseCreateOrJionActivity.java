/*
 * Lets the user choose between creating a group and joining one, and sends them to
 * CreateGroupActivity or JionGroupActivity. Choosing create hides the join option and animates the
 * create icon toward the middle of the screen, and the next activity opens only when that
 * animation ends. Choosing join first checks, on Android 6.0 and later, that a location provider
 * is on. If none is, it shows a dialog that opens the system location settings, and coming back
 * from there runs the same check again. A VPN in use only raises a warning toast before the join
 * screen opens.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.dalrira.android.app.QKAlertDialog;

public class ChooseCreateOrJionActivity extends BaseActivity implements View.OnClickListener {
	private ImageView cancelButton = null;
	private ImageView createGroup, jionGroup;
	private RelativeLayout rl_main;
	private TextView choose_create_title, choose_join_title, tv_share_install_self;
	private NanoHTTPServer mNanoHTTPServer = null;
	/**
	 * Request code for the location settings screen; onActivityResult matches on it to resume the
	 * join flow.
	 */
	private final int GPS_RESULT_CODE = 36001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_group_type);
		setStatusBarTransparent();
		setDarkStatusIcon(false);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		// Tapping the backdrop outside the icons closes the chooser with the same fade used by the
		// cancel button.
		rl_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		cancelButton = (ImageView) findViewById(R.id.cancel_choose);
		cancelButton.setOnClickListener(this);
		createGroup = (ImageView) findViewById(R.id.create_group);
		createGroup.setOnClickListener(this);
		jionGroup = (ImageView) findViewById(R.id.jion_group);
		jionGroup.setOnClickListener(this);
		choose_create_title = (TextView) findViewById(R.id.choose_create_title);
		choose_join_title = (TextView) findViewById(R.id.choose_join_title);
		tv_share_install_self = (TextView) findViewById(R.id.tv_share_install_self);
		tv_share_install_self.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtils.shareToContacts(ChooseCreateOrJionActivity.this, getString(R.string.share_content));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// One animation instance is started on both icons, so they fade in together each time the
		// screen resumes.
		Animation animation = AnimationUtils.loadAnimation(ChooseCreateOrJionActivity.this, R.anim.alpha_fade_in);

		findViewById(R.id.create_group).startAnimation(animation);
		findViewById(R.id.jion_group).startAnimation(animation);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_group:
			// The join icon and its title are hidden before the animation so only the create icon
			// stays on screen while it moves.
			jionGroup.setVisibility(View.GONE);
			choose_join_title.setVisibility(View.GONE);
			onItemClicked();
			break;
		case R.id.jion_group:
			goSearchGroup();
			break;
		case R.id.cancel_choose:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
	}

	public void onItemClicked() {

		choose_create_title.setVisibility(View.GONE);

		int[] location = new int[2];
		createGroup.getLocationInWindow(location);
		int current_x = location[0];
		int current_y = location[1];

		int[] location2 = new int[2];
		// Only the size of rl_main is used below, to find the point the icon moves toward.
		rl_main.getLocationInWindow(location2);

		AnimationSet animationSet = new AnimationSet(true);
		// The set's duration is applied to its child animations, so the translation also runs for
		// 500 ms even though only the scale sets its own duration.
		animationSet.setDuration(500);
		animationSet.setInterpolator(new AccelerateInterpolator());

		// Grows the icon by about 48% around a pivot one pixel from its top-left corner in
		// absolute pixels.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.481f, 1.0f, 1.481f, Animation.ABSOLUTE, 1.0f, Animation.ABSOLUTE, 1.0f);
		scaleAnimation.setDuration(500);

		// Moves the icon so a 120dp box sits centred in rl_main, then 24dp lower; e.g. with
		// rl_main 1080 px wide at density 3, (1080 - 360) / 2 = 360, so an icon at x 120 moves 240
		// px right.
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
				(rl_main.getWidth() - Utils.dip2px(ChooseCreateOrJionActivity.this, 120)) / 2 - current_x, 0.0f, (rl_main.getHeight() - Utils.dip2px(ChooseCreateOrJionActivity.this, 120)) / 2 - current_y + Utils.dip2px(ChooseCreateOrJionActivity.this, 24));
		scaleAnimation.setDuration(500);

		// Opacity stays at 1.0 from start to end, so this member of the set leaves the icon fully
		// visible.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
		scaleAnimation.setDuration(500);

		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		// Keeps the icon at its final size and place until the activity finishes, so it doesn't
		// jump back before the next screen appears.
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startActivity(new Intent(getApplicationContext(), CreateGroupActivity.class));
				finish();
			}
		});
		createGroup.startAnimation(animationSet);

	}

	private void goSearchGroup() {
		// The location check runs only from API 23 on; older versions go straight to the VPN
		// check.
		if (android.os.Build.VERSION.SDK_INT >= 23) {// android 6.0
			if (!isOPen()) {
				showGPSOpenDialog();
				return;
			}
		}
		if(Utils.isVpnUsed()) {
			Toast.makeText(getApplicationContext(), getString(R.string.vpn_alert_string),  Toast.LENGTH_LONG).show();
			Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
		}
		// A VPN only produces the warning above; the join screen still opens either way.
		startActivity(new Intent(getApplicationContext(), JionGroupActivity.class));
		finish();
	}

	private void showGPSOpenDialog() {
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(ChooseCreateOrJionActivity.this);
		builder.setTitle(getString(R.string.prompt_open_gps), Gravity.CENTER);
		builder.setMessage(getString(R.string.openGPSMsg));
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.goto_open_gps), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system location settings for a result so that onActivityResult can run
				// goSearchGroup again.
				startActivityForResult(new Intent().setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_RESULT_CODE);
			}
		});
		builder.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GPS_RESULT_CODE:
			// Runs the check again whatever the result code is, because the settings screen gives
			// no answer the code relies on. If location is still off, the dialog appears again.
			goSearchGroup();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true when the GPS provider, the network provider, or both are enabled. Any
	 * exception, for instance from a missing location service, is swallowed and gives false.
	 */
	public boolean isOPen() {
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// gps定位
			boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// 网络定位
			boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGpsProvider || isNetworkProvider) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void createHttpServer() {
		// Takes the shared server instance and starts it, keeping the reference in
		// mNanoHTTPServer.
		mNanoHTTPServer = NanoHTTPServer.getInstance();
		mNanoHTTPServer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
