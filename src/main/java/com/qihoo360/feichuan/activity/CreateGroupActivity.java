/*
 * Starts a hotspot or Wi-Fi Direct group for the local user, then shows a QR code and join text so
 * another device can connect, and closes when a client arrives. onCreate picks apMode and calls
 * createWifiAP, which builds an ApShareCircleInfo and hands it to an IWifiAP. Its callback, or
 * showTipsWithCheck after the user turns the hotspot on in system settings, leads to
 * doToastResult, which starts the HTTP server, builds the QR payload and switches the UI to the
 * ready state. mhandler carries every delayed check and message, and onDestroy drops all of them.
 * The activity is registered with DataTransferCenter and finishes in onOneClientConnected.
 */
package com.qihoo360.feichuan.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.WifiAPImpl;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.WifiApAdmin;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.dalrira.android.app.QKAlertDialog;

public class CreateGroupActivity extends BaseActivity implements
		DataTransferCenter.DataTransferCallBack {

	private static final String TAG = "CreateGroupActivity";

	/**
	 * Message codes for mhandler: 111 shows the go-to-settings dialog, 112 rechecks hotspot state
	 * after returning from settings, and 113 closes the activity after the HTTP server fails to
	 * start.
	 */
	private static final int MSG_CREATE_WIFI_SELF = 111;
	private static final int MSG_CREATE_WIFI_CHECK = 112;
	private static final int MSG_CREATE_HTTP_FAILED = 113;

	/**
	 * Mode values held in apMode: AP2G and AP5G are hotspot bands, P2P2G and P2P5G are Wi-Fi
	 * Direct.
	 */
	static int AP2G = 101;
	static int AP5G = 102;
	// wifi-direct
	private static int P2P2G = 103;
	private static int P2P5G = 104;

	private ImageView qrcodeImage = null;
	private TextView  groupInfo = null;
	ImageView creatgroup_cancel = null;
	ImageView creatgroup_ok_cancel = null;

	TextView createap_mode;// for 5G tips

	/**
	 * Current start mode. onCreate chooses it, the mode link and the dialogs change it before a
	 * restart, and createWifiAP and its callbacks read it.
	 */
	int apMode = AP2G;
	/**
	 * Reset to 0 before each restart and set to 100 when a start completes.
	 */
	int progress = 0;
	QKAlertDialog netDialog = null;
	/**
	 * Gates both the polling in mNetRunnable and the network dialog in onApStartOK. It is true
	 * from onCreate until a client connects or the activity is destroyed.
	 */
	boolean showNetDialog = false;
	/**
	 * Polls every 500 ms while NetUtils.getNetworkStatus() is above 1 and showNetDialog is true.
	 * Once either check fails, it dismisses netDialog and stops rescheduling. The first run is
	 * 1000 ms after onCreate.
	 */
	Runnable mNetRunnable = new Runnable() {
		public void run() {
			if (NetUtils.getNetworkStatus() > 1 && showNetDialog) {
				mhandler.postDelayed(mNetRunnable, 500);
			} else {
				if (netDialog != null && netDialog.isShowing()) {
					netDialog.dismiss();
				}
			}
		}
	};
	IWifiAP mWifiAP = null;

	/**
	 * Created at field init, so it runs on the thread that built the activity. Code 113 finishes
	 * the activity after the 1500 ms delay set in doToastResult.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CREATE_WIFI_SELF:
				showGotoOpenAp(true);
				break;
			case MSG_CREATE_WIFI_CHECK:
				showTipsWithCheck();
				break;
			case MSG_CREATE_HTTP_FAILED:
				finish();
			default:
				break;
			}
		}
	};

	RelativeLayout group_createok_bg;
	private TextView group_name;
	private ImageView group_owner;

	RelativeLayout creatingView;

	AnimationDrawable leftAnimationDrawable;
	AnimationDrawable rightAnimationDrawable;
	
	/**
	 * Config from the latest createWifiAP call. showTipsWithCheck passes this field to
	 * doToastResult, which also reads SSID from the field itself rather than from its parameter.
	 */
	private ApShareCircleInfo apShareInfo;
	/**
	 * True from the start of createWifiAP until success (outside the deferred case), failure or an
	 * abnormal stop. While it is true, another createWifiAP call only restarts the animations. In
	 * the deferred AP2G case onApStartOK leaves it true.
	 */
	boolean creatingAP = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_createapgroup);
		Log.i(TAG, "Start AP or W-D by user");
		
		qrcodeImage = (ImageView) findViewById(R.id.creatgroup_qrcode);
		groupInfo = (TextView) findViewById(R.id.creatgroup_info);
		creatgroup_cancel = (ImageView) findViewById(R.id.creatgroup_cancel);
		creatgroup_cancel.setOnClickListener(new CancelClickListener(this));
		creatgroup_ok_cancel = (ImageView) findViewById(R.id.creatgroup_ok_cancel);
		creatgroup_ok_cancel.setOnClickListener(new OkClickListener(this));
		group_name = (TextView) findViewById(R.id.group_name);
		creatingView = (RelativeLayout) findViewById(R.id.creatingroup_view);

		createap_mode = (TextView) findViewById(R.id.createap_mode);
		// The mode link starts hidden and is only shown by doToastResult once a start has
		// succeeded.
		createap_mode.setText(Html.fromHtml("<u>" + getString(R.string.use_5g_wifi) + "</u>"));
		createap_mode.setVisibility(View.GONE);
		createap_mode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// AP2G asks about switching to 5G, AP5G restarts straight back in AP2G, and the
				// Wi-Fi Direct modes open the settings dialog with isInit false.
				if (apMode == AP2G) {
					showCreate5GDia();
				} else if (apMode == AP5G) {
					progress = 0;
					createap_mode.setVisibility(View.GONE);
					creatingView.setVisibility(View.VISIBLE);
					group_createok_bg.setVisibility(View.GONE);
					apMode = AP2G;
					createWifiAP();
				} else {
					showGotoOpenAp(false);
				}
			}
		});
		group_createok_bg = (RelativeLayout) findViewById(R.id.group_createok_bg);

		ImageView leftImage = (ImageView) findViewById(R.id.creatingroup_wave);
		leftImage.setImageResource(R.drawable.collect_share_qrcode_wave_01);
		leftAnimationDrawable = (AnimationDrawable) leftImage.getDrawable();

		ImageView rightIamge = (ImageView) findViewById(R.id.creatingroup_wave_0);
		rightIamge.setImageResource(R.drawable.collect_share_qrcode_wave_02);
		rightAnimationDrawable = (AnimationDrawable) rightIamge.getDrawable();

		group_owner = (ImageView) findViewById(R.id.group_createok_img);
		int userImageResId = getUserImageResId(UserCenter.getInstance().getSelf().userIcon);
		group_owner.setImageResource(userImageResId);
		creatgroup_ok_cancel.setVisibility(View.GONE);
		creatgroup_cancel.setVisibility(View.VISIBLE);
		// setWifiDirect runs before isOpenDirect is checked. If direct is open, the first attempt
		// uses P2P2G; otherwise it uses AP2G.
		if(DirectUtils.isVersion7()){
			SettingCenter.getInstance().setWifiDirect(true);
		}
		if(DirectUtils.isOpenDirect()){
			DataCenter.getInstance().stoppingWifiAp=false;
		}
		apMode = AP2G;
		if(DirectUtils.isOpenDirect()) {
			apMode = P2P2G;
		}
		createWifiAP();

		showNetDialog = true;
		// watch the network status while the hotspot is starting
		mhandler.postDelayed(mNetRunnable, 1000);
		
		// Unregistered in onDestroy. Until then, onOneClientConnected can close this screen.
		DataTransferCenter.getInstance().addDataTransferCallBack(this);
	}
	
	/**
	 * Posted by showTipsWithCheck with a 1000 ms delay while the hotspot is not yet ENABLED.
	 */
	private Runnable mWifiApRunnable  = new WifiApCheckRunnable(this);

	/**
	 * Maps "d1" to "d7" to cs1 to cs7, and any other code to cs0. userIcon must be non-null
	 * because equals is called on it.
	 */
	private int getUserImageResId(String userIcon) {
		if (userIcon.equals("d1")) {
			return R.drawable.cs1;
		} else if (userIcon.equals("d2")) {
			return R.drawable.cs2;
		} else if (userIcon.equals("d3")) {
			return R.drawable.cs3;
		} else if (userIcon.equals("d4")) {
			return R.drawable.cs4;
		} else if (userIcon.equals("d5")) {
			return R.drawable.cs5;
		} else if (userIcon.equals("d6")) {
			return R.drawable.cs6;
		} else if (userIcon.equals("d7")) {
			return R.drawable.cs7;
		} else {
			return R.drawable.cs0;
		}
	}

	/**
	 * Returns early only when the activity is not finishing and a dialog is already showing.
	 * Otherwise it builds a fresh dialog, and shows it only if the activity is not finishing.
	 */
	final void showAskNetDialog() {
		if (!isFinishing() && netDialog != null && netDialog.isShowing()) {
			return;
		}
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.network_failed), Gravity.CENTER);
		builder.setMessage(getString(R.string.share_after_select_file_with_disable_wlan));
		builder.setPositiveButton(getString(R.string.network_failed_menu),
				new NetDialogPositiveListener(this));
		builder.setNegativeButton(getString(android.R.string.cancel),
				new NetDialogNegativeListener(this));
		netDialog = builder.create();
		netDialog.setCanceledOnTouchOutside(false);
		if (!isFinishing() && !netDialog.isShowing()) {
			netDialog.show();
		}
	}

	/**
	 * Builds a 181 dp square QR code with cs0 as the embedded bitmap, then rebuilds it with the
	 * matching icon if the user's code is d1 to d7. For example, "d4" builds two codes and
	 * displays the one made with cs4. The mapping is the same as getUserImageResId.
	 */
	private void setQRcode(String msg) {

		Bitmap bitmap = QRCodeUtil.createQRImage(msg,
				Utils.dip2px(this, 181), Utils.dip2px(this, 181),
				BitmapFactory.decodeResource(this.getResources(), R.drawable.cs0));

		
		User mSelf =  UserCenter.getInstance().getSelf();
		if(mSelf.userIcon.equals("d1")){
			 bitmap = QRCodeUtil.createQRImage(msg,
					Utils.dip2px(this, 181), Utils.dip2px(this, 181),
					BitmapFactory.decodeResource(this.getResources(), R.drawable.cs1));
			
		}else if(mSelf.userIcon.equals("d2")){
			bitmap = QRCodeUtil.createQRImage(msg,
					Utils.dip2px(this, 181), Utils.dip2px(this, 181),
					BitmapFactory.decodeResource(this.getResources(), R.drawable.cs2));
		}else if(mSelf.userIcon.equals("d3")){
			bitmap = QRCodeUtil.createQRImage(msg,
					Utils.dip2px(this, 181), Utils.dip2px(this, 181),
					BitmapFactory.decodeResource(this.getResources(), R.drawable.cs3));
		}else if(mSelf.userIcon.equals("d4")){
			bitmap = QRCodeUtil.createQRImage(msg,
					Utils.dip2px(this, 181), Utils.dip2px(this, 181),
					BitmapFactory.decodeResource(this.getResources(), R.drawable.cs4));
		}else if(mSelf.userIcon.equals("d5")){
			bitmap = QRCodeUtil.createQRImage(msg,
					Utils.dip2px(this, 181), Utils.dip2px(this, 181),
					BitmapFactory.decodeResource(this.getResources(), R.drawable.cs5));
		}else if(mSelf.userIcon.equals("d6")){
			bitmap = QRCodeUtil.createQRImage(msg,
					Utils.dip2px(this, 181), Utils.dip2px(this, 181),
					BitmapFactory.decodeResource(this.getResources(), R.drawable.cs6));
		}else if(mSelf.userIcon.equals("d7")){
			bitmap = QRCodeUtil.createQRImage(msg,
					Utils.dip2px(this, 181), Utils.dip2px(this, 181),
					BitmapFactory.decodeResource(this.getResources(), R.drawable.cs7));
		}
		
		qrcodeImage.setImageBitmap(bitmap);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isViewPaused makes showGotoOpenAp and showTipsWithCheck defer their dialogs instead of
		// showing them while paused.
		isViewPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isViewPaused = true;
	}

	/**
	 * Clearing showNetDialog stops any pending mNetRunnable from rescheduling. Removing all
	 * callbacks keeps delayed messages and checks from touching the closed activity.
	 */
	protected void onDestroy() {
		try{
			DataTransferCenter.getInstance().removeDataTransferCallBack(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		showNetDialog = false;
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onConnectedServer(User user) {
	}

	@Override
	public void onDisConnectedServer() {
	}

	/**
	 * Dismisses the network dialog, stops polling, sets ApTaskProcessor.mNeedCheckClose and
	 * finishes. user.ipAddr is read outside the try, so user must be non-null.
	 */
	@Override
	public void onOneClientConnected(User user) {
		try {
			if (netDialog != null && netDialog.isShowing()) {
				netDialog.dismiss();
			}
			showNetDialog = false;

			mhandler.removeCallbacks(mNetRunnable);

			ApTaskProcessor.mNeedCheckClose = true;
		} catch (Exception e) {
			Log.e(TAG, "[onClientGetReady][Exception]" + e);
		}
		Log.i(TAG, "onOneClientConnected " + user.ipAddr);
		finish();
	}

	@Override
	public void onOneClientDisConnected(User user) {
	}

	@Override
	public void onGroupAddUser(User user) {
	}

	@Override
	public void onStartDownLoad() {
	}

	@Override
	public void onStartSend() {
	}

	@Override
	public void onRefuseConnect(User user) {
	}

	// retry but refresh ui
	final void createWifiAP() {
		Log.i("##########", "createWifiAP "+apMode+creatingAP + System.currentTimeMillis());
		// The socket server is stopped and the animations started on every call, even when a start
		// is already in progress.
		DataTransferCenter.getInstance().stopSocketServer();
		leftAnimationDrawable.start();
		rightAnimationDrawable.start();
		if (creatingAP) {
			return;
		} else {
			creatingAP = true;
		}
		// P2P2G passes 20 as the second argument and every other mode passes 17; the third
		// argument is 3 in both cases.
		if (apMode == P2P2G) {
			apShareInfo = ApShareCircleInfo.createApShareCircleInfo(
					UserCenter.getInstance().getSelf().displayName,
					20,
					3);
		} else {
			apShareInfo = ApShareCircleInfo.createApShareCircleInfo(
					UserCenter.getInstance().getSelf().displayName,
					17,
					3);
		}
		apShareInfo.androidId = OSUtils.getSystemID(this);
		apShareInfo.userIcon = UserCenter.getInstance().getSelf().userIcon;
		// is5GHzWifi is set for AP5G and P2P5G; isDirectWifi is set only for P2P2G.
		apShareInfo.is5GHzWifi = (apMode == AP5G || apMode == P2P5G) ? true
				: false;
		apShareInfo.isDirectWifi = (apMode == P2P2G) ? true : false;
		apShareInfo.isEncodeWifi = true;
		// shareKey is nulled just before genSSIDAndShareKey. doToastResult later reads shareKey
		// and SSID from this object.
		apShareInfo.shareKey = null;
		apShareInfo.genSSIDAndShareKey();

		mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(this);
		// The global Wi-Fi Direct setting is made to match this attempt before the IWifiAP is
		// initialised and started.
		SettingCenter.getInstance().setWifiDirect(apMode == P2P2G);
		mWifiAP.initApShareCircleInfo(apShareInfo);
		mWifiAP.createWifiAP(new WifiAPImpl.WifiAPCallback() {
			@Override
			public void onApStartOK(ShareCircleInfo apShareInfo) {
				Log.i(TAG,"onApStartOK");
				// In this branch creatingAP stays true and the buttons are not switched.
				if(apMode==AP2G&&DirectUtils.isOpenDirect()){
					// the result is reported by showTipsWithCheck once the hotspot is enabled
				}else{
					progress = 100;
					creatingAP = false;
					creatgroup_ok_cancel.setVisibility(View.VISIBLE);
					creatgroup_cancel.setVisibility(View.GONE);

					// If the network status is above 1 while the dialog flag is on, the user is
					// asked about the network. Otherwise any open network dialog is closed.
					if (NetUtils.getNetworkStatus() > 1 && showNetDialog) {
						showAskNetDialog();
					} else {
						if (netDialog != null && netDialog.isShowing()) {
							netDialog.dismiss();
						}
					}
					
					// The socket server is prepared before doToastResult starts the HTTP server.
					DataTransferCenter.getInstance().prepareBuildSocketServer();
					
					doToastResult(true,(ApShareCircleInfo)apShareInfo);
				}
			}
			@Override
			public void onApStartFailed() {
				// Only AP5G shows apap_failed; every other mode shows ap2p_start_failed. Any
				// failure ends the activity.
				creatingAP = false;
				leftAnimationDrawable.stop();
				rightAnimationDrawable.stop();
				creatgroup_ok_cancel.setVisibility(View.GONE);
				creatgroup_cancel.setVisibility(View.VISIBLE);
				if (apMode == AP5G) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.apap_failed), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.ap2p_start_failed),
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}

			@Override
			public void onApStopAbnormal() {
				leftAnimationDrawable.stop();
				rightAnimationDrawable.stop();
				creatingAP = false;

				creatgroup_ok_cancel.setVisibility(View.GONE);
				creatgroup_cancel.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * If the HTTP server fails, it toasts and finishes after 1500 ms via message 113, leaving the
	 * creating view up. Otherwise it publishes the config to DataCenter, picks the mode link,
	 * fills the texts and QR code, and shows the ready view. For example, AP2G on SDK 23 with
	 * direct off shows "use 5G", while SDK 26 hides the link.
	 */
	final void doToastResult(boolean isApCreated, ApShareCircleInfo apShareInfo){
		if (isApCreated && apShareInfo != null){
			if (!DataTransferCenter.getInstance().startHttpServer()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.receiver_open_http_server_failed),
						Toast.LENGTH_SHORT).show();
				mhandler.sendEmptyMessageDelayed(MSG_CREATE_HTTP_FAILED, 1500);
				return ;
			}
			DataCenter.getInstance().apShareCircleInfo = apShareInfo;
			// This visibility is overridden by the branches below: P2P2G below SDK 26 gets the
			// open-hotspot link, and SDK below 25 without direct toggles between 2G and 5G.
			createap_mode.setVisibility(View.VISIBLE);
			
			if (apMode == P2P2G && Build.VERSION.SDK_INT < 26) {
				createap_mode.setVisibility(View.VISIBLE);
				createap_mode.setText(Html.fromHtml("<u>"
						+ getString(R.string.open_ap_mode) + "</u>"));
			} else if (Build.VERSION.SDK_INT < 25 
					&& !DirectUtils.isOpenDirect()) {
				if (apMode == AP5G) {
					createap_mode.setText(Html.fromHtml("<u>"
							+ getString(R.string.use_2g_wifi) + "</u>"));
				} else {
					createap_mode.setText(Html.fromHtml("<u>"
							+ getString(R.string.use_5g_wifi) + "</u>"));
				}
			} else {
				createap_mode.setVisibility(View.GONE);
			}

			QrInfo info = new QrInfo();

			// The owner title is replaced by a file count and total size when files are selected,
			// for example when currentSelectedFileCount is 3.
			group_name.setText(getString(R.string.apg_title) + UserCenter.getInstance().getSelf().displayName);

			if (DataCenter.getInstance().currentSelectedFileCount > 0) {
				group_name.setText(String.format(
						getString(R.string.socketserver_file_info_title_more),
						"" + DataCenter.getInstance().currentSelectedFileCount,
						Utils.sizeToString(DataCenter.getInstance().currentSelectedFileTotalSize)));
			}
			// QR payload fields: t is the kind, s is the network name and p is the key. Type 20
			// uses shareCircleName and drops the password from the text when decodeDirectName
			// returns null. Types 19 and 18 and the open case take SSID from the field, and the
			// open case leaves p empty.
			if (apShareInfo.secretType == 20) {
				if (WifiSSIDNameCodec.getInstance().decodeDirectName(apShareInfo.shareCircleName) == null) {
					
					groupInfo.setText(String.format(
							getString(R.string.create_wifi_p2p_group_info_without_password),
							UserCenter.getInstance().getSelf().displayName));
				} else {
					groupInfo.setText(String.format(
							getString(R.string.create_wifi_p2p_group_info),
							UserCenter.getInstance().getSelf().displayName,
							apShareInfo.shareKey));
				}
				info.t = "P2P";
				info.s = apShareInfo.shareCircleName;
				info.p = apShareInfo.shareKey;

			} else if (apShareInfo.secretType == 19) {
				groupInfo.setText(String.format(
						getString(R.string.create_wifi_p2p_group_info),
						UserCenter.getInstance().getSelf().displayName,
						apShareInfo.shareKey));
				info.t = "WPA";
				info.s = this.apShareInfo.SSID;
				info.p = apShareInfo.shareKey;
				
				
			} else if (apShareInfo.secretType == 18) {
				groupInfo.setText(String.format(
						getString(R.string.create_wifi_p2p_group_info),
						UserCenter.getInstance().getSelf().displayName,
						apShareInfo.shareKey));
				info.t = "WEP";
				info.s = this.apShareInfo.SSID;
				info.p = apShareInfo.shareKey;
				
			} else {
				groupInfo.setText(String.format(
						getString(R.string.creat_openap_info2),
						UserCenter.getInstance().getSelf().displayName));
				
				info.t = "NO_PASSWD";
				info.s = this.apShareInfo.SSID;
				info.p = "";

			}
			
			// Gson serialises QrInfo into a JSON object with t, s and p fields, and that string is
			// what the QR code encodes.
			setQRcode(new Gson().toJson(info));

			creatgroup_ok_cancel.setVisibility(View.VISIBLE);
			group_createok_bg.setVisibility(View.VISIBLE);
			creatingView.setVisibility(View.GONE);
			// Group ownership is marked only after the full success path.
			DataCenter.getInstance().isGroupOwner = true;
		} else {
			// Reached when isApCreated is false or apShareInfo is null.
			Toast.makeText(getApplicationContext(),
							getString(R.string.ap2p_start_failed),
							Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * The "show" preference defaults to true. When it is false, the dialog is skipped and the
	 * group restarts directly in AP5G. The negative button has no listener, so cancelling only
	 * closes the dialog.
	 */
	final void showCreate5GDia() {
		// Build tips5G dia
		SharedPreferences mPrefs = getSharedPreferences("show_create5g_dialog.xml", Context.MODE_PRIVATE);
		boolean shouldShow = mPrefs.getBoolean("show", true);
		if (!shouldShow) {
			progress = 0;
			createap_mode.setVisibility(View.GONE);
			creatingView.setVisibility(View.VISIBLE);
			group_createok_bg.setVisibility(View.GONE);
			apMode = AP5G;
			createWifiAP();
			return;
		}
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(CreateGroupActivity.this);
		builder.setTitle(getString(R.string.create_5g_title), Gravity.CENTER);

		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dView = factory.inflate(R.layout.create5g_tips, null);
		ImageView checkView = (ImageView) dView.findViewById(R.id.create5g_noshow_again);
		checkView.setOnClickListener(new Create5GTipClickListener(this, checkView));
		builder.setView(dView);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.open_ap_mode_1),
				new Create5GPositiveListener(this, checkView));
		builder.show();
	}

	/* goto hotspot open page */
	private QKAlertDialog apCreateDialog = null;
	private boolean isViewPaused = false;

	/**
	 * While paused, it re-sends MSG_CREATE_WIFI_SELF every 1500 ms until resumed. If a dialog is
	 * already showing, it returns without re-posting. The dialog is shown only on API 17 and later
	 * because isDestroyed needs it.
	 */
	final void showGotoOpenAp(boolean isInit) {
		// Build Goto ap dia
		if (isViewPaused || (apCreateDialog != null && apCreateDialog.isShowing())) {
			if (isViewPaused) {
				mhandler.sendEmptyMessageDelayed(MSG_CREATE_WIFI_SELF, 1500);
			}
			return;
		}
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(CreateGroupActivity.this);
		builder.setTitle(getString(R.string.create_5g_title));
		builder.setMessage(getString(R.string.ap_failed_will_delete_file));
		builder.setPositiveButton(
				getString(R.string.ap_failed_goto_wifi_setting),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Restarts in AP2G, then opens system settings with request code 1001. The
						// outer catch retries the same intent sequence, and its own catch falls
						// back to the explicit TetherSettings component.
						progress = 0;
						creatgroup_ok_cancel.setVisibility(View.GONE);
						createap_mode.setVisibility(View.GONE);
						creatingView.setVisibility(View.VISIBLE);
						group_createok_bg.setVisibility(View.GONE);
						apMode = AP2G;
						createWifiAP();
						try {
							// The "/" action is always replaced by setAction before the intent is
							// started.
							Intent intent = new Intent("/");
							// When the OSUtils check passes, it tries ACTION_WIRELESS_SETTINGS
							// first and falls back to the hotspot TetherSettings component.
							// Otherwise it opens the settings TetherSettings component directly.
							if (OSUtils.is360OS()) {
								try {
									intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
									startActivityForResult(intent, 1001);
								} catch (Exception e) {
									intent.setComponent(
											new ComponentName("com.android.settings.wifi",
													"com.android.settings.wifi.hotspot.TetherSettings"));
									intent.setAction("android.intent.action.VIEW");
									startActivityForResult(intent, 1001);
								}
							} else {
								intent.setComponent(
										new ComponentName("com.android.settings",
												"com.android.settings.TetherSettings"));
								intent.setAction("android.intent.action.VIEW");
								startActivityForResult(intent, 1001);
							}
						} catch (Exception e) {
							try {
								Intent intent = new Intent("/");
								if (OSUtils.is360OS()) {
									try {
										intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
										startActivityForResult(intent, 1001);
									} catch (Exception e1) {
										intent.setComponent(
												new ComponentName("com.android.settings.wifi",
														"com.android.settings.wifi.hotspot.TetherSettings"));
										intent.setAction("android.intent.action.VIEW");
										startActivityForResult(intent, 1001);
									}
								} else {
									intent.setComponent(
											new ComponentName("com.android.settings",
													"com.android.settings.TetherSettings"));
									intent.setAction("android.intent.action.VIEW");
									startActivityForResult(intent, 1001);
								}
							} catch (Exception e1) {
								Intent intent = new Intent("/");
								intent.setComponent(
										new ComponentName("com.android.settings",
												"com.android.settings.TetherSettings"));
								intent.setAction("android.intent.action.VIEW");
								startActivityForResult(intent, 1001);
							}
						}
					}
				});
		builder.setNegativeButton(getString(android.R.string.cancel),
				new ApDialogNegativeListener(this, isInit));
		apCreateDialog = builder.create();
		apCreateDialog.setCanceledOnTouchOutside(false);
		// Both the negative button and cancel receive isInit, so they can tell a first prompt from
		// a user-triggered one.
		apCreateDialog.setOnCancelListener(new ApDialogCancelListener(this, isInit));
		if (Build.VERSION.SDK_INT >= 17) {
			if (!isFinishing() && !isDestroyed()) {
				apCreateDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return from settings, the dialog is closed and the hotspot is rechecked 1500 ms later
		// via MSG_CREATE_WIFI_CHECK.
		switch (requestCode) {
		case 1001:
			if (apCreateDialog != null && apCreateDialog.isShowing()) {
				apCreateDialog.dismiss();
			}
			mhandler.sendEmptyMessageDelayed(MSG_CREATE_WIFI_CHECK, 1500);
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ENABLED or ENABLING closes the dialog. Any other state re-prompts, or rechecks in 1000 ms
	 * while paused. ENABLING keeps rechecking until ENABLED. ENABLED in AP2G with direct open
	 * completes the deferred start. The status is read up to three times, so it can change between
	 * checks.
	 */
	final void showTipsWithCheck() {
		WifiApAdmin auxWifiApAdmin = new WifiApAdmin(CreateGroupActivity.this);
		if (auxWifiApAdmin.getCurrentApStatus() == WifiUtil.WifiApStatus.ENABLED
				|| auxWifiApAdmin.getCurrentApStatus() == WifiUtil.WifiApStatus.ENABLING) {
			if (apCreateDialog != null && apCreateDialog.isShowing()) {
				apCreateDialog.dismiss();
			}
		} else {
			if (!isViewPaused) {
				showGotoOpenAp(true);
			} else {
				mhandler.postDelayed(mWifiApRunnable, 1000);
			}
			return;
		}
		if (auxWifiApAdmin.getCurrentApStatus() != WifiUtil.WifiApStatus.ENABLED) {
			mhandler.postDelayed(mWifiApRunnable, 1000);
			return;
		}
		if (apMode == AP2G && DirectUtils.isOpenDirect()) {
			Log.i(TAG, "showTipsWithCheck OK");
			
			doToastResult(true,  apShareInfo);
		}
	}

	/**
	 * super is not called, so Back does nothing; the screen closes only through the buttons or a
	 * finish path.
	 */
	@Override
	public void onBackPressed() {
		// back key is ignored while the group is being created
		Log.e(TAG, "onBackPressed");
	}

}
