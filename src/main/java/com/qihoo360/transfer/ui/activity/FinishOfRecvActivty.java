/*
 * Shows the result of a receive session and tears down its connection state. initView marks
 * success only when the expected total is positive and every item arrived. On API 19 and up, when
 * SMS were received, it tries to give up the default SMS role. If that fails, it launches an
 * activity to restore the saved SMS app and skips the auto-launch. initDataState then closes the
 * client, restores Wi-Fi, stops the HTTP server and clears shared session data in DataCenter,
 * UserCenter and DataTransferCenter before reloading data. When rAppFlashInfo items were received,
 * a countdown on mHandler updates the button and finally clicks it to launch the current package.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;

public class FinishOfRecvActivty extends BaseActivity {

	private final String TAG = FinishOfRecvActivty.class.getSimpleName();

	private ImageView img_top_state;
	private TextView tv_top_state;
	private TextView tv_top_msg;
	Button btn_bottom;
	/**
	 * Set by initView on full success with rAppFlashInfo items. It gates both the countdown and
	 * the launch on click.
	 */
	boolean needStartApp = false;

	/**
	 * Countdown state shared with mAppLoadedRunnable: -1 means not started, and from there it
	 * counts down to 0.
	 */
	static int countApp = 0;
	private RelativeLayout menu_back;
	private TextView menu_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		setContentView(R.layout.activity_receive_rsult);

		initNavBarView();
		initView();
		
		boolean canStartApp = true;
		
		// sdk_version不小于19才做下面处理，其他不处理
		if (Build.VERSION.SDK_INT >= 19){
			// This path runs only when SMS items were received.
			if (DataCenter.getInstance().rSMSInfo.detailCount > 0L){
				canStartApp = false;
				boolean isSetSuccess = SmsRestoreHelper.doCancelDefaultSmsReceive(this);
				if (!isSetSuccess){
					String savedSmsApp = SmsRestoreHelper.getSmsDefaultApp(this);
					Intent mIntent = new Intent("com.qihoo360.transfer.intent.action.defaultSmsSet");
					mIntent.putExtra("savedSmsApp", savedSmsApp);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
				} else {
					canStartApp = true;
				}
			}
		}
		
		initDataState();
		// needStartApp was already set by initView above, and the first tick comes two seconds
		// after this call.
		if (needStartApp && canStartApp) {
			countApp = -1;
			mHandler.postDelayed(mAppLoadedRunnable, 2000L);
		}
	}

	private void initView() {

		img_top_state = (ImageView) findViewById(R.id.img_top_state);
		tv_top_state = (TextView) findViewById(R.id.tv_top_state);
		tv_top_msg = (TextView) findViewById(R.id.tv_top_msg);
		btn_bottom = (Button) findViewById(R.id.btn_to_sendint);
		btn_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needStartApp) {
					try {
						String packageName = DataCenter.getInstance().curPackageName;
						// Launching is skipped when the package equals the fixed name or has no
						// launch intent. Any error is printed, and the screen still finishes.
						if (!TextUtils.equals(packageName, "com.qihoo360.transfer")) {
							Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
							if (intent != null) {
								startActivity(intent);
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});
		int total = DataCenter.getInstance().calcRecvCountTotal();
		int hadFinish = DataCenter.getInstance().calcHadRecvCountTotal();
		Log.e(TAG, "[initView][recvTotal]" + total + "[hadRecvTotal]" + hadFinish);
		// For example, total 10 with hadFinish 10 counts as success, while a total of 0 always
		// takes the failure branch.
		if (total > 0 && total == hadFinish) {
			img_top_state.setImageResource(R.drawable.success);
			tv_top_state.setText(R.string.transfer_done);
			tv_top_msg.setText(R.string.receive_sucess_summary);
			if (DataCenter.getInstance().rAppFlashInfo.detailCount > 0) {
				needStartApp = true;
				btn_bottom.setText(R.string.start_download);
				// The return only skips the end of the method; the other success path keeps the
				// default button text.
				return;
			}
		} else {
			img_top_state.setImageResource(R.drawable.faill);
			tv_top_state.setText(R.string.transfer_failed);
			tv_top_msg.setText(R.string.receive_failed_summary);
		}
	}

	Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_OPEN_WIFI is acted on here; the countdown runnable is posted to this same
			// handler as a callback.
			if (msg.what == MSG_OPEN_WIFI) {
				openWifi();
			}
			super.handleMessage(msg);
		}
	};

	Runnable mAppLoadedRunnable = new Runnable() {
		@Override
		public void run() {

			Log.e("WaitToApp", "[WaitToApp][Count]" + countApp);

			// Traced from -1, the first tick sets 5, shows (5S) and leaves 4. Later ticks show 4,
			// 3, 2 and 1, and the tick that finds 0 clicks the button, about 7 seconds after
			// onCreate.
			if (countApp == -1) {
				countApp = 5;
				btn_bottom.setText(getResources().getString(R.string.start_download) + " (" + (countApp--) + "S)");
				mHandler.postDelayed(this, 1000L);
				return;
			}

			if (countApp == 0) {
				btn_bottom.performClick();
				mHandler.removeCallbacks(mAppLoadedRunnable);
				return;
			}

			btn_bottom.setText(getResources().getString(R.string.start_download) + " (" + (countApp--) + "S)");

			mHandler.postDelayed(this, 1000L);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks and the Wi-Fi message so none run on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initDataState() {

		// 客户端需要关闭
		if (!DataTransferCenter.getInstance().isServer) {
			DataTransferCenter.getInstance().closeClient();
		}
		// 恢复wifi
		WifiAPHelper.getInstance().getIWifiAPInstance(this.getApplicationContext()).destory();
		IWifiAP wifiAPInstance = WifiAPHelper.getInstance().getIWifiAPInstance(this);
		wifiAPInstance.restoreWifiState(null);
		NanoHTTPServer.getInstance().stop();
		UserCenter.getInstance().userTotalProgressesMap.clear();
		DataCenter.getInstance().recvLinkedList.clear();
		DataCenter.getInstance().recvFileThumbLinkedList.clear();
		DataCenter.getInstance().currentDownloadFileInfo = null;
		DataTransferCenter.getInstance().clearState();

		DataCenter.getInstance().curDownSize = 0;
		DataCenter.getInstance().totalTime = 0;
		DataCenter.getInstance().curTaskTime = 0;
		UserCenter.getInstance().userList.clear();
		DataCenter.getInstance().clearSelectAll();
		DataCenter.getInstance().initRecvDataObj();
		
		// Wi-Fi is switched on here and once more 800 ms later via MSG_OPEN_WIFI; any errors are
		// printed and skipped.
		WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService("wifi");
		try {
			DataTransferCenter.getInstance().clearDataTransferCallBack();
			if(wifiAPInstance != null){
				wifiAPInstance.clearCallBack();
			}
			wifiManager.setWifiEnabled(true);

			mHandler.sendEmptyMessageDelayed(MSG_OPEN_WIFI, 800);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// The transfer service is stopped and all data reloaded only after the session state above
		// has been reset.
		new DataTransferUtils().stopService(this.getApplicationContext());
		TransferApplication.getInstance().startLoadAllData();
	}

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

	/**
	 * A what-code used only between initDataState and mHandler.
	 */
	private final int MSG_OPEN_WIFI = 1001;

	/**
	 * Errors from setWifiEnabled are printed and otherwise ignored.
	 */
	final void openWifi() {
		WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService("wifi");
		try {
			wifiManager.setWifiEnabled(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
