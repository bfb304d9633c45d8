/*
 * Shows a screen where the user picks a nearby peer to join, found in two ways. A Wi-Fi
 * access-point search fills apList with advertised share circles. When NetUtils.getNetworkStatus()
 * returns 1, a UDP server receives "Search" messages, which this activity also sends every second,
 * and fills findUsers. calcAddUser matches both lists against avatar views, kept in userViewMap by
 * SSID or imei, and places new avatars at random free spots tracked in pList. Tapping an avatar,
 * scanning a QR code or a server callback stores the connection details and opens
 * ConnectingActivity, then finishes this screen.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.feichuan.util.ViewUtil;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.callback.WifiAPSearchCallback;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.vendor.socket.udp.UDPClient;
import com.qihoo360.xysdk.vendor.socket.udp.UDPClient.UDPObj;
import com.qihoo360.xysdk.vendor.socket.udp.UDPServer;
import com.qihoo360.xysdk.vendor.socket.udp.UDPServer.UDPServerCallback;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.dalrira.android.app.QKAlertDialog;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives LAN discovery events from UDPServer through onSearchedUser and onConnecctOneWifiServer,
 * which are registered in onResume.
 */
public class JionGroupActivity extends BaseActivity implements UDPServerCallback{

	private static String TAG = JionGroupActivity.class.getSimpleName();
	/**
	 * 扫描跳转Activity RequestCode
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	private static final int TAKE_PHOTO_REQUEST_CODE = 1;
	/**
	 * 返回的二维码Bitmap的Key
	 */
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	/**
	 * 返回的二维码String的Key
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	
	/**
	 * Created and given a search callback in scanWifi. In the shown code it is released only in
	 * onBackPressed.
	 */
	IWifiAP mWifiAP = null;
	/**
	 * Holds the last non-null text returned by the scanner, which is parsed as QrInfo JSON.
	 */
	private String QRContent = null;
	private Animation animation;
	private QKAlertDialog alertDialog;
	/**
	 * Keys from two sources share one map: an AP entry uses its SSID and a LAN user uses its imei.
	 * calcAddUser treats any key found in neither list as stale.
	 */
	private Map<String, View> userViewMap = new HashMap<String, View>();
	/**
	 * Entries expire once 3000 ms pass since their lastUpdateTime; sendMsgByUDP prunes them.
	 */
	private List<User> findUsers = new ArrayList<User>();
	private ImageView jiongroup_cancel,join_centerImage;
	private TextView jiongroup_prompt,sacn_qr_connect;
	private RelativeLayout scan_user_bgadd;
	/**
	 * Built while the activity is being constructed, so the broadcast runnable runs on that
	 * thread's looper.
	 */
	Handler mHandler = new Handler();
	/**
	 * Reposts itself every 1000 ms. onResume clears any pending post before posting it again, and
	 * it is removed for good only in onDestroy, so broadcasting continues while paused.
	 */
	Runnable sendUdpMsgRunnable = new Runnable() {
		@Override
		public void run() {
			sendMsgByUDP();
			mHandler.postDelayed(this, 1000);
		}
	};
	private RippleBackground rippleBackground;
	private ApShareCircleInfo apShareInfo;
	private UDPServer udpServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_ui);

		rippleBackground = (RippleBackground) findViewById(R.id.centerline);
		sacn_qr_connect = (TextView) findViewById(R.id.sacn_qr_connect);
		sacn_qr_connect.setText(Html.fromHtml("<u>"+getString(R.string.qrcode_connect)+"</u>"));
		sacn_qr_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					decodeQRcode();
			}
		});
		join_centerImage = (ImageView) findViewById(R.id.join_centerImage);
		// The centre image shows this device's own avatar, and calcViewPostion keeps peer avatars
		// out of its bounds.
		join_centerImage.setImageResource(ViewUtil
				.getUserImageResId(UserCenter.getInstance().getSelf().userIcon));
		scan_user_bgadd = (RelativeLayout) findViewById(R.id.scan_user_bgadd);
		jiongroup_prompt = (TextView) findViewById(R.id.jiongroup_prompt);
		jiongroup_cancel = (ImageView) findViewById(R.id.jiongroup_cancel);
		jiongroup_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// Turns off the Wi-Fi Direct setting before scanWifi starts the access-point search.
		SettingCenter.getInstance().setWifiDirect(false);
		// apList must exist before scanWifi, because the search callback clears it and then
		// refills it.
		apList = new ArrayList<ApShareCircleInfo>();
		scanWifi();
}

	@Override
	protected void onResume() {
		super.onResume();
		rippleBackground.startRippleAnimation();
		// Starts a server only when none is running. After onPause sets udpServer to null, the
		// next onResume creates a new server on a new cached pool.
		if (NetUtils.getNetworkStatus() == 1) {
			if (udpServer == null) {
				ExecutorService pool = Executors.newCachedThreadPool();
				udpServer = new UDPServer();
				udpServer.setLife(true);
				pool.execute(udpServer);
				udpServer.setUdpServerCallback(this);
			}
		}

		// Removing the runnable before posting it keeps repeated resumes from stacking extra
		// copies, which would raise the send rate above one per second.
		if(NetUtils.getNetworkStatus() == 1){
			mHandler.removeCallbacks(sendUdpMsgRunnable);
			mHandler.post(sendUdpMsgRunnable);
		}
	}

	@Override
	protected void onPause() {
		rippleBackground.stopRippleAnimation();
		// setLife(false) tells the running server to stop, and the null lets onResume start a new
		// one.
		if (udpServer != null) {
			udpServer.setLife(false);
			udpServer = null;
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		Log.e("JionGroupActitivy","onBackPressed");
		// Shuts down the AP helper only when the user leaves with back; the cancel button calls
		// finish directly.
		if (mWifiAP != null)
			mWifiAP.destory();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(sendUdpMsgRunnable);
		// Passing null clears every pending post and message on mHandler, which includes any
		// queued copy of the broadcast runnable.
		mHandler.removeCallbacksAndMessages(null);
		if (udpServer != null) {
			udpServer.setLife(false);
			udpServer = null;
		}
		super.onDestroy();
	}

	/**
	 * 局域网内发现的用户列表，需同步访问
	 **/
	
	public synchronized List<User> getFindUserList() {
		return findUsers;
	}
	
	/**
	 * Prunes stale peers, then broadcasts this device. Example: a user with lastUpdateTime 10,000
	 * is removed at 13,000 but kept at 12,999. The loop walks backward, so a removal does not
	 * shift an unvisited index.
	 */
	final void sendMsgByUDP() {
		long currentTime = System.currentTimeMillis();
		for (int i = getFindUserList().size() - 1; i >= 0; i--) {
			User removeUser = getFindUserList().get(i);
			if (currentTime - removeUser.lastUpdateTime >= 3000) {
				getFindUserList().remove(removeUser);
			}
		}
		Gson gson = new Gson();
		// Refreshes the self record's IP before serializing, so the address sent matches the
		// current network.
		UserCenter.getInstance().getSelf().ipAddr = OSUtils.getLocalIpAll();
		String jsonText = gson.toJson(UserCenter.getInstance().getSelf());
		Log.d("sendMsgByUDP", jsonText);
		UDPClient client = new UDPClient();
		UDPObj obj = client.new UDPObj();
		// Wraps the JSON of the self record as data in a UDPObj with cmd "Search", then sends the
		// whole object as JSON.
		obj.cmd = "Search";
		obj.data = jsonText;
		client.setMsg(gson.toJson(obj));
		client.send();
	}

	/**
	 * Works in two phases. It first removes each view whose key is in neither apList nor findUsers
	 * and frees that view's pList slot. It then adds views for AP entries and then LAN users that
	 * have none. Stale keys are collected first and removed after the loop, because removing from
	 * a HashMap while iterating its entrySet throws ConcurrentModificationException.
	 */
	final void calcAddUser() {
		ArrayList<String> list = new ArrayList<String>();
		for (Map.Entry<String, View> view : userViewMap.entrySet()) {
			boolean isExist = false;
			// 先去删除
			for (ApShareCircleInfo apinfo : apList) {
				if (view.getKey().equals(apinfo.SSID)) {
					isExist = true;
					break;
				}
			}
			for (User user : getFindUserList()) {
				if (view.getKey().equals(user.imei)) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				View removeView = userViewMap.get(view.getKey());
				scan_user_bgadd.removeView(removeView);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) removeView.getLayoutParams();
				// The add methods set the margins from (int) of the stored float position, so
				// comparing the truncated x and y with the margins finds that view's own pList
				// entry.
				for (int i = pList.size() - 1; i >= 0; i--) {
					if ((int) pList.get(i).x == lp.leftMargin && (int) pList.get(i).y == lp.topMargin) {
						pList.remove(i);
						break;
					}
				}
				list.add(view.getKey());
			}
		}
		for (String key : list) {
			userViewMap.remove(key);
		}
		for (ApShareCircleInfo info : apList) {
			if (!userViewMap.containsKey(info.SSID))
				addAPUser(info);
		}
		// 增加
		for (User user : getFindUserList()) {
			if (!userViewMap.containsKey(user.imei)) {
				addWifiUser(user);
			}
		}
	}

	private void addWifiUser(User user) {
		// Marks the time of the latest add attempt. onSearchedUser uses it to run calcAddUser at
		// most once per 2000 ms after an add.
		lastaFindUserTime = System.currentTimeMillis();
		if (userViewMap.containsKey(user.imei)) {
			android.util.Log.e("containsKey", user.imei);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		final View circleImgUser = inflater.inflate(R.layout.circle_img_user,
				null);
		ImageView icon = (ImageView) circleImgUser
				.findViewById(R.id.id_btn_circle_user);
		TextView userNickText = (TextView) circleImgUser
				.findViewById(R.id.id_btn_circle_user_nick);
		// The first resource is the fallback. Codes d1 to d7 replace it. c1 loads the file at
		// userIconPath through ImageLoader, and only when the path is non-empty. Any other code
		// keeps the fallback.
		icon.setImageResource(2130838019);
		if (user.userIcon.equals("d1")) {
			icon.setImageResource(2130838021);
		} else if (user.userIcon.equals("d2")) {
			icon.setImageResource(2130838023);
		} else if (user.userIcon.equals("d3")) {
			icon.setImageResource(2130838025);
		} else if (user.userIcon.equals("d4")) {
			icon.setImageResource(2130838027);
		} else if (user.userIcon.equals("d5")) {
			icon.setImageResource(2130838029);
		} else if (user.userIcon.equals("d6")) {
			icon.setImageResource(2130838031);
		} else if (user.userIcon.equals("d7")) {
			icon.setImageResource(2130838033);
		} else if (user.userIcon.equals("c1")) {
			if (!TextUtils.isEmpty(user.userIconPath)) {
				ImageLoader.getInstance().displayImage(
						"file://" + user.userIconPath, icon);
			}
		}
		// Each avatar is a 72 dp square, the same btn_size that calcViewPostion uses for its
		// overlap tests.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				Utils.dip2px(JionGroupActivity.this, 72),
				Utils.dip2px(JionGroupActivity.this, 72));
		userNickText.setText(user.displayName);
		final XY viewPostion = calcViewPostion(scan_user_bgadd);
		// Records the spot so later placements avoid it; calcAddUser removes it when the view
		// goes.
		pList.add(viewPostion);
		layout.leftMargin = (int) viewPostion.x;
		layout.topMargin = (int) (viewPostion.y);
		circleImgUser.setLayoutParams(layout);
		// The tag carries the User. On click it is read back, and its ipAddr, icon and name go to
		// ConnectingActivity with type "wifi_connect".
		circleImgUser.setTag(user);
		circleImgUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("Click User", ((TextView) v
						.findViewById(R.id.id_btn_circle_user_nick)).getText()
						+ "");
				User user = (User) circleImgUser.getTag();
				Intent intent = new Intent(JionGroupActivity.this,
						ConnectingActivity.class);
				intent.putExtra("type", "wifi_connect");
				intent.putExtra("fromIp", user.ipAddr);
				intent.putExtra("userIcon", user.userIcon);
				intent.putExtra("userName", user.displayName);
				JionGroupActivity.this.startActivity(intent);
				JionGroupActivity.this.finish();
			}
		});
		scan_user_bgadd.addView(circleImgUser);
		userViewMap.put(user.imei, circleImgUser);
	}

	/**
	 * Top-left corners, in pixels, of every avatar currently placed in scan_user_bgadd.
	 */
	private List<XY> pList = new ArrayList<XY>();

	/**
	 * Builds an avatar for an advertised share circle, with the same layout and placement as
	 * addWifiUser. It is labelled with shareCircleName and keyed by SSID. For c1 no image is
	 * loaded, so the fallback icon stays.
	 */
	private void addAPUser(ApShareCircleInfo info) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View circleImgUser = inflater.inflate(R.layout.circle_img_user,
				null);
		ImageView icon = (ImageView) circleImgUser
				.findViewById(R.id.id_btn_circle_user);
		TextView userNickText = (TextView) circleImgUser
				.findViewById(R.id.id_btn_circle_user_nick);
		icon.setImageResource(2130838019);
		if (info.userIcon.equals("d1")) {
			icon.setImageResource(2130838021);
		} else if (info.userIcon.equals("d2")) {
			icon.setImageResource(2130838023);
		} else if (info.userIcon.equals("d3")) {
			icon.setImageResource(2130838025);
		} else if (info.userIcon.equals("d4")) {
			icon.setImageResource(2130838027);
		} else if (info.userIcon.equals("d5")) {
			icon.setImageResource(2130838029);
		} else if (info.userIcon.equals("d6")) {
			icon.setImageResource(2130838031);
		} else if (info.userIcon.equals("d7")) {
			icon.setImageResource(2130838033);
		} else if (info.userIcon.equals("c1")) {
		}
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				Utils.dip2px(JionGroupActivity.this, 72),
				Utils.dip2px(JionGroupActivity.this, 72));
		userNickText.setText(info.shareCircleName);
		final XY viewPostion = calcViewPostion(scan_user_bgadd);
		pList.add(viewPostion);
		layout.leftMargin = (int) viewPostion.x;
		layout.topMargin = (int) (viewPostion.y);
		circleImgUser.setLayoutParams(layout);
		circleImgUser.setTag(info);
		circleImgUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("Click User", ((TextView) v
						.findViewById(R.id.id_btn_circle_user_nick)).getText()
						+ "");
				ApShareCircleInfo info = (ApShareCircleInfo) circleImgUser
						.getTag();
				// The info is stored in DataCenter before the branch, because the password dialog
				// later writes shareKey into that same object. A secretType of 17 connects at
				// once; any other type asks for a password first.
				info.maxClients = 3;
				DataCenter.getInstance().apShareCircleInfo = info;
				if (info.secretType == 17) {
					Intent intent = new Intent(JionGroupActivity.this,
							ConnectingActivity.class);
					intent.putExtra("type", "ap_connect");
					JionGroupActivity.this.startActivity(intent);
					JionGroupActivity.this.finish();
				} else {
					showInputPwdDlg();
				}
			}
		});
		scan_user_bgadd.addView(circleImgUser);
		userViewMap.put(info.SSID, circleImgUser);
	}

	
	/**
	 * Picks a top-left corner by random trial: it draws a point within the parent and retries
	 * until one passes every test. A point is rejected when its left or right edge falls within
	 * the centre image's horizontal span while its top or bottom edge falls within the vertical
	 * span. The same edge test rejects points that clash with each point in pList. Points too
	 * close to the right or bottom border are also rejected.
	 */
	private XY calcViewPostion(View parent) {
		int[] location = new int[2];

		int btn_size = Utils.dip2px(this, 72);

		int image_width = join_centerImage.getWidth();
		int image_height = join_centerImage.getHeight();

		// 找到图像的左上角坐标
		location[0] = (scan_user_bgadd.getWidth() - image_width) / 2;
		location[1] = (scan_user_bgadd.getHeight() - image_height) / 2;

		boolean done = false;
		float left_padding = 0;
		float top_padding = 0;
		// 随机取位置，避开中心图像和已放置的用户
		while (!done) {
			left_padding = (float) (Math.random() * parent.getWidth());
			top_padding = (float) (Math.random() * parent.getHeight());
			if ((left_padding >= location[0] && left_padding <= location[0]
					+ image_width)
					|| ((left_padding + btn_size) >= location[0] && (left_padding + btn_size) <= location[0]
							+ image_width)) {
				if ((top_padding >= location[1] && top_padding <= location[1]
						+ image_height)
						|| ((top_padding + btn_size) >= location[1] && (top_padding + btn_size) <= location[1]
								+ image_height)) {
					continue;
				}
			}
			// Keeps the whole 72 dp box inside the parent. With width 1080 and btn_size 216, any
			// left value of 864 or more is drawn again.
			if (left_padding >= (parent.getWidth() - btn_size)
					|| top_padding >= (parent.getHeight() - btn_size)) {
				continue;
			}
			boolean isUseAble = true;
			for (XY point : pList) {
				if ((left_padding >= point.x && left_padding <= point.x
						+ btn_size)
						|| ((left_padding + btn_size) >= point.x && (left_padding + btn_size) <= point.x
								+ btn_size)) {
					if ((top_padding >= point.y && top_padding <= point.y
							+ btn_size)
							|| ((top_padding + btn_size) >= point.y && (top_padding + btn_size) <= point.y
									+ btn_size)) {
						isUseAble = false;
						break;
					}
				}

			}
			if (isUseAble) {
				done = true;

			}
		}
		XY position = new XY();
		position.x = left_padding;
		position.y = top_padding;
		return position;
	}

	/**
	 * Replaced in full with the latest results on each onFoundShareCircle callback.
	 */
	List<ApShareCircleInfo> apList;
	private long lastaFindUserTime = 0;

	@Override
	public void onConnecctOneWifiServer(String fromIp, String userId,
                                        String icon, String nickName) {
		boolean canConnect = false;
		// Connects only when the local IP string equals userId. It then opens ConnectingActivity
		// as "wifi_connect", using the sender's fromIp.
		if (OSUtils.getLocalIpAll().equals(userId)) {
			canConnect = true;
		}
		if (canConnect) {
			Intent intent = new Intent(this, ConnectingActivity.class);
			intent.putExtra("type", "wifi_connect");
			intent.putExtra("fromIp", fromIp);
			intent.putExtra("userIcon", icon);
			intent.putExtra("userName", nickName);
			startActivity(intent);
			finish();
		}
	}

	
	/**
	 * 搜到局域网内广播的用户数据(包括自己),更新其最后上报时间.
	 * */
	@Override
	public void onSearchedUser(User searchedUser) {
		Log.e("UDP", "onSearchedUser " + searchedUser.displayName);
		boolean isExist = false;
		long currentTime = System.currentTimeMillis();
		searchedUser.lastUpdateTime = currentTime;
		// Peers are matched by imei. A known peer only has its timestamp refreshed and keeps its
		// other fields; an unknown one is appended with the current time.
		for (int i = getFindUserList().size() - 1; i >= 0; i--) {
			User user = getFindUserList().get(i);
			if (user.imei.equals(searchedUser.imei)) {
				isExist = true;
				user.lastUpdateTime = currentTime;
				break;
			}
		}
		if (!isExist) {
			getFindUserList().add(searchedUser);
		}

		// Example: after an add at 5,000 ms, a report at 6,000 only updates the list, while one at
		// 7,000 runs calcAddUser.
		if (currentTime - lastaFindUserTime >= 2000) {
			calcAddUser();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 开始解码二维码
	 */
	public void decodeQRcode() {
		// The scanner's result returns to onActivityResult under REQUEST_CODE_SCAN.
		Intent i = new Intent(this, CaptureActivity.class);
		startActivityForResult(i, REQUEST_CODE_SCAN);
	}

	private void displayFrameworkBugMessageAndExit() {
		QKAlertDialog.Builder alertdialogBuilder = new QKAlertDialog.Builder(
				this);
		alertdialogBuilder.setTitle(getString(R.string.common_qr_scan_app_name));
		alertdialogBuilder.setMessage(getString(R.string.common_prompt_msg));
		alertdialogBuilder.setPositiveButton(
				R.string.common_btn_ok,
				null);
		alertdialogBuilder.setOnCancelListener(null);
		alertDialog = alertdialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Does nothing when the scan is cancelled, when data is null or when the content is empty.
		// A JSON parse error or any exception thrown in toConnectWifi shows the error toast.
		switch (requestCode) {
			case REQUEST_CODE_SCAN:
				// 处理扫描结果
				if (resultCode == RESULT_OK) {
					if (null != data) {
						String content = data.getStringExtra(DECODED_CONTENT_KEY);
						QRContent = content;
						if (!TextUtils.isEmpty(QRContent)){
							try{
								QrInfo info = new Gson().fromJson(QRContent, QrInfo.class);
								toConnectWifi(info);
							}catch (Exception e){
								Toast.makeText(
										JionGroupActivity.this,
										getString(R.string.qrcode_connect_errormsg), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * info.t selects the AP type: P2P gets secretType 20, WPA 19, WEP 18 and NO_PASSWD 17. Any
	 * other t leaves apShareCircleInfo null, and then the error toast is shown instead of the
	 * connect screen. A null t or a null decode result throws here, and onActivityResult turns that
	 * into the error toast.
	 */
	private void toConnectWifi(QrInfo info) {
		// The plain AP-name decode is done up front for the WPA, WEP and NO_PASSWD labels. P2P
		// uses decodeDirectName and falls back to the raw info.s when the decode or its userName
		// is null.
		ApShareCircleInfo apShareCircleInfo = null;
		SSIDInfo ssid = WifiSSIDNameCodec.getInstance().decodeWifiApName(
				info.s);
		if (info.t.equals("P2P")) {
			SSIDInfo apinfo = WifiSSIDNameCodec.getInstance()
					.decodeDirectName(info.s);
			String connectText = info.s;
			if (apinfo != null) {
				if (apinfo.userName != null) {
					connectText = apinfo.userName;
				} else {
					connectText = info.s;
				}
			} else {
				connectText = info.s;
			}
			apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(
					connectText, 20, 3);
			apShareCircleInfo.shareKey = info.p;
			apShareCircleInfo.secretType = 20;
			apShareCircleInfo.SSID = info.s;
			SSIDInfo icon = WifiSSIDNameCodec.getInstance().decodeDirectName(
					info.s);
			apShareCircleInfo.userIcon = icon.icon;
		} else if (info.t.equals("WPA")) {
			apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(
					ssid.userName, 19, 3);
			apShareCircleInfo.shareKey = info.p;
			apShareCircleInfo.secretType = 19;
			apShareCircleInfo.SSID = info.s;
			SSIDInfo icon = WifiSSIDNameCodec.getInstance().decodeWifiApName(
					info.s);
			apShareCircleInfo.userIcon = icon.icon;
		} else if (info.t.equals("WEP")) {
			apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(
					ssid.userName, 18, 3);
			apShareCircleInfo.shareKey = info.p;
			apShareCircleInfo.secretType = 18;
			apShareCircleInfo.SSID = info.s;
			SSIDInfo icon = WifiSSIDNameCodec.getInstance().decodeWifiApName(
					info.s);
			apShareCircleInfo.userIcon = icon.icon;
		} else if (info.t.equals("NO_PASSWD")) {
			apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(
					ssid.userName, 17, 3);
			apShareCircleInfo.secretType = 17;
			apShareCircleInfo.SSID = info.s;
			SSIDInfo icon = WifiSSIDNameCodec.getInstance().decodeWifiApName(
					info.s);
			apShareCircleInfo.userIcon = icon.icon;
		}
		if (apShareCircleInfo == null) {
			Toast.makeText(this, getString(R.string.qrcode_connect_errormsg),
					Toast.LENGTH_SHORT).show();
			return;
		}
		DataCenter.getInstance().apShareCircleInfo = apShareCircleInfo;
		Intent intent = new Intent(this, ConnectingActivity.class);
		intent.putExtra("type", "ap_connect");
		startActivity(intent);
		finish();
	}

	/**
	 * Expects DataCenter.apShareCircleInfo to be set already, as the addAPUser click does before
	 * it calls this dialog.
	 */
	final void showInputPwdDlg() {
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View inputView = factory.inflate(R.layout.input_password_dlg,
				null);
		final EditText passwordEdit = (EditText) inputView
				.findViewById(R.id.password_edit);

		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.string_input_password), Gravity.CENTER);
		builder.setView(inputView);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.common_btn_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String password = passwordEdit.getText().toString();
						// Requires at least 8 characters: "abc1234" shows the error toast, while
						// "abc12345" is stored as shareKey and opens ConnectingActivity.
						if (TextUtils.isEmpty(password) || password.length() < 8) {
							Toast.makeText(
									JionGroupActivity.this,
									getString(R.string.string_input_password_errormsg),
									Toast.LENGTH_SHORT).show();
						} else {
							DataCenter.getInstance().apShareCircleInfo.shareKey = password;
							Intent intent = new Intent(JionGroupActivity.this,
									ConnectingActivity.class);
							intent.putExtra("type", "ap_connect");
							startActivity(intent);
							finish();
						}
					}
				});

		builder.show();
	}
	
	private void scanWifi(){
		// Describes this device as a share circle named after the device model, with type 17 and
		// no key, and uses it to set up the AP helper.
		apShareInfo = ApShareCircleInfo.createApShareCircleInfo(
				android.os.Build.MODEL, 17,
				3);

		apShareInfo.androidId = OSUtils.getSystemID(this);
		apShareInfo.is5GHzWifi = false;
		apShareInfo.isEncodeWifi = false;
		apShareInfo.shareKey = null;
		mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(
                getApplicationContext());

		mWifiAP.initApShareCircleInfo(apShareInfo);

		// Closes this device's own access point before searching for others.
		mWifiAP.closeAP();

		mWifiAP.search(new WifiAPSearchCallback() {
			@Override
			public void onFoundShareCircle(
					Collection<ApShareCircleInfo> apShareCircleInfo) {
				// Each result set replaces apList completely, so circles missing from it lose
				// their avatars in calcAddUser.
				apList.clear();
				for (ApShareCircleInfo aps : apShareCircleInfo) {
					apList.add(aps);
				}
				calcAddUser();
			}
			@Override
			public void onSearchFailed() {
				Toast.makeText(getApplicationContext(), getString(R.string.search_error),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Holds the float pixel corner of an avatar. Layout margins use its truncated int value.
	 */
	static class XY {
		float x;
		float y;
	}
}
