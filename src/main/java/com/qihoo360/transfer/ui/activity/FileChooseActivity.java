/*
 * Hosts one list fragment for choosing items of the single type passed in the type extra
 * (IMAGE/ALBUM, VIDEO, MUSIC or APP/AppFlash). onCreate styles the system bars, builds the nav bar
 * and titles the screen from the type. showFragment then places the matching fragment in
 * content_frame, using a transaction begun earlier in onCreate. The right nav button forwards a
 * select-all touch to that same fragment by casting mFragment according to currentType, so both
 * switches must stay in step. The bottom button opens TransferDataActivity, and this activity
 * registers its listener there so that screen can close this one through exitConnect.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.ui.engine.SystemBarTintManager;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.fragement.AppFragment;
import com.qihoo360.transfer.ui.fragement.ImageFragment;
import com.qihoo360.transfer.ui.fragement.MusicFragment;
import com.qihoo360.transfer.ui.fragement.VideoFragment;
import com.qihoo360.transfer.util.DataUtils;

public class FileChooseActivity extends FragmentActivity
{
	private static final String TAG = "FileChooseActivity";
	private TextView menu_title;
	private RelativeLayout menu_back;
	private RelativeLayout menu_right;
	private Button btn_bottom;

	
	/**
	 * Begun once in onCreate and committed by whichever display method runs. A transaction can be
	 * committed only once, so only one display call may happen per onCreate.
	 */
	private FragmentTransaction ft;
	/**
	 * Starts empty, so both switches return early until onCreate reads the type extra.
	 */
	String currentType = "";

	/**
	 * Created lazily by the display methods. Its concrete class follows currentType, which
	 * TouchAllSelect relies on for its casts.
	 */
	Fragment mFragment;

	/**
	 * Assigned to TransferDataActivity's static listener in onCreate; exitConnect finishes this
	 * screen.
	 */
	public TransferDataActivity.iExitConnect  listener = new TransferDataActivity.iExitConnect() {
		
		@Override
		public void exitConnect() {
			finish();
		}
	};

	private View.OnClickListener TouchAllSelect = new View.OnClickListener() {
		public void onClick(View v) {

			// With no type, no fragment was shown, so there is nothing to forward the touch to.
			if (TextUtils.isEmpty(currentType))
				return;

			switch (currentType) {
			case "IMAGE":
			case "ALBUM":
				((ImageFragment)mFragment).selectAllViewTouch();
				break;
			case "VIDEO":
				((VideoFragment) mFragment).selectAllViewTouch();
				break;
			case "MUSIC":
				((MusicFragment) mFragment).selectAllViewTouch();
				break;
			case "APP":
			case "AppFlash":
				((AppFragment) mFragment).selectAllViewTouch();
			default:
				break;
			}
		}
	};

	/**
	 * 状态栏文字图标黑模式
	 * 
	 * @param blackStatusIcon
	 *            true：黑色 false：白色
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setDarkStatusIcon(boolean blackStatusIcon) {
		// The light status bar flag exists only from API 23, so older devices keep their icon
		// color. The flag is set or cleared without touching the other visibility bits.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			if (decorView != null) {
				int vis = decorView.getSystemUiVisibility();
				if (blackStatusIcon) {
					vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				} else {
					vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
				decorView.setSystemUiVisibility(vis);
			}
		}
	}

	private void setStatusBarTransparent() {
		// There are three paths by API level. API 26 and up uses setNavigationBarColor with dark
		// nav icons, 21 to 25 colors the status bar directly, and older releases use translucent
		// bars tinted through SystemBarTintManager.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			setNavigationBarColor(-328966);
			setNavigationBarIconDark(true);
		} else if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// 去掉透明状态栏,使状态栏跟ActionBar颜色一致
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					getResources().getColor(R.color.fc_title_background));
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintResource(R.color.fc_title_background);// 通知栏所需颜色
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setNavigationBarTintResource(R.color.fc_title_background);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setNavigationBarColor(int color) {

		// The translucent flags are cleared first, because the bar colors set below take effect
		// only when the window draws the system bar backgrounds itself.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// The light navigation bar flag is added only from API 26, where it exists.
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
				: View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		getWindow().getDecorView().setSystemUiVisibility(flags);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		getWindow().setNavigationBarColor(color);
	}

	public void setNavigationBarIconDark(boolean isBrightColor) {
		View decorView = getWindow().getDecorView();
		int vis = decorView.getSystemUiVisibility();
		// Below API 26 a fixed bit value is used in place of the framework constant.
		int SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR_ICON = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
				: 0x00000010;
		if (isBrightColor) {
			vis |= SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR_ICON;
		} else {
			vis &= ~SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR_ICON;
		}
		decorView.setSystemUiVisibility(vis);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content view comes first, since initNavBarView looks up its views in it.
		setContentView(R.layout.activity_multi_data_choose);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		
		initNavBarView();
		
		btn_bottom = (Button) findViewById(R.id.btn_to_sendint);
		
		btn_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(FileChooseActivity.this, TransferDataActivity.class);
				startActivity(mIntent);
			}
		});
		
		ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// The title is title_choose_data followed by the type's name string, and a type DataUtils
		// maps to -1 falls back to title_select_data. On any failure the error is only logged, and
		// the title set in initNavBarView stays.
		try {
			currentType = getIntent().getStringExtra("type");
			int rideid = DataUtils.getTitleIdWithType(currentType);
			if (rideid == -1){
				rideid = R.string.title_select_data;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(getString(R.string.title_choose_data));
			sb.append(getString(rideid));
			menu_title.setText(sb.toString());
		} catch (Throwable e) {
			Log.e(TAG, "[OnCreate]" + e);
		}
		
		// showFragment commits ft, but a missing or unknown type commits nothing and leaves
		// content_frame empty.
		showFragment();
		TransferDataActivity.listener = listener;

	}

	private void initNavBarView() {
		menu_back = (RelativeLayout) findViewById(R.id.menu_back);
		menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the nav back button act like the system back key.
				FileChooseActivity.super.onBackPressed();
			}
		});

		menu_title = (TextView) findViewById(R.id.menu_title);
		menu_title.setText(R.string.title_choose_data);

		menu_right =  (RelativeLayout) findViewById(R.id.menu_right);
		// The right button is made visible here and wired to the select-all forwarder.
		menu_right.setVisibility(View.VISIBLE);
		menu_right.setOnClickListener(TouchAllSelect);
	}

	private void showFragment() {
		if (TextUtils.isEmpty(currentType))
			return;

		switch (currentType) {
		case "IMAGE":
		case "ALBUM":
			displayImageListFragment();
			break;
		case "VIDEO":
			displayVideoListFragment();
			break;
		case "MUSIC":
			displayAudioListFragment();
			break;
		case "APP":
		case "AppFlash":
			displayAppListFragment();
			break;
		default:
			break;
		}

	}

	/**
	 * Each display method reuses mFragment if it is already set, replaces content_frame with it
	 * and commits the shared transaction.
	 */
	private void displayImageListFragment() {
			if (mFragment == null) {
				mFragment = new ImageFragment();
			}
		ft.replace(R.id.content_frame, mFragment);
		ft.commit();
	}
	
	private void displayVideoListFragment() {
		if (mFragment == null) {
			mFragment = new VideoFragment();
		}
		ft.replace(R.id.content_frame, mFragment);
		ft.commit();
	}

	private void displayAudioListFragment() {
		if (mFragment == null) {
			mFragment = new MusicFragment();
		}
		ft.replace(R.id.content_frame, mFragment);
		ft.commit();
	}

	private void displayAppListFragment() {
		if (mFragment == null) {
			mFragment = new AppFragment();
		}
		ft.replace(R.id.content_frame, mFragment);
		ft.commit();
	}
}
