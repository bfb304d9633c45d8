/*
 * Shows a connecting screen with two looping animations while a transfer link is set up, in one of
 * three modes picked by the intent's "type" extra. "wifi_create" starts the HTTP server and then
 * prepares the socket server. "wifi_connect" shows the peer from intent extras and starts the HTTP
 * server. "ap_connect" joins the access point held in DataCenter's apShareCircleInfo through
 * IWifiAP and starts the HTTP server once that join succeeds. The activity registers as a
 * DataTransferCenter callback in onCreate and removes itself in onDestroy; connect, disconnect and
 * refusal callbacks close the screen, while startup failures show a toast and close it either at
 * once or 1.5 seconds later through message 101.
 */
package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.ViewUtil;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.WifiAPImpl;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

public class ConnectingActivity extends BaseActivity implements DataTransferCenter.DataTransferCallBack {
    static String TAG = ConnectingActivity.class.getSimpleName();

    IWifiAP mWifiAP = null;
    private TextView connectText = null;
    private ImageView connect_user;
    int progress = 0;

    /**
     * Bound to the looper of the creating thread; handleMessage acts only on what 101, so the
     * failure paths that post 101 with a 1500 ms delay leave their toast on screen before the
     * activity closes.
     */
    Handler mhandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.connecting_layout);
        // Fetched before the type switch because the ap_connect branch calls doConnectWho, which
        // uses mWifiAP at once.
        mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(this);
        connectText = (TextView) findViewById(R.id.connecting_text);
        connect_user = (ImageView) findViewById(R.id.connect_user);
        // Start animation
        ImageView iv_left = (ImageView) findViewById(R.id.connecting_anim_left);
        iv_left.setImageResource(R.drawable.search_progress_right_anim);
        // The drawables are kept in fields so that the AP callbacks can stop them; they are
        // started only at the end of onCreate, after the mode-specific setup.
        leftAnimationDrawable = (AnimationDrawable) iv_left.getDrawable();
        ImageView iv_right = (ImageView) findViewById(R.id.connecting_anim_right);
        iv_right.setImageResource(R.drawable.search_progress_left_anim);
        rightAnimationDrawable = (AnimationDrawable) iv_right.getDrawable();

        // Intent Start Parameter
        Intent mIntent = getIntent();
        String type = mIntent.getStringExtra("type");
        Log.i(TAG, "Start Conect " + type);
        if (type.equals("wifi_create")) {
            SettingCenter.getInstance().setWifiDirect(false);
            // startHttpServer reports success as a boolean, and the socket server is prepared only
            // when it returns true.
            if (DataTransferCenter.getInstance().startHttpServer()) {
                DataTransferCenter.getInstance().prepareBuildSocketServer();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.creatWifiAPFail), Toast.LENGTH_SHORT).show();
                mhandler.sendEmptyMessageDelayed(101, 1500);
            }
        } else if (type.equals("wifi_connect")) {
            SettingCenter.getInstance().setWifiDirect(false);
            String fromIp = mIntent.getStringExtra("fromIp");
            String userIcon = mIntent.getStringExtra("userIcon");
            String userName = mIntent.getStringExtra("userName");
            if (!TextUtils.isEmpty(userIcon)) {
                int imageID = ViewUtil.getUserImageResId(userIcon);
                connect_user.setImageResource(imageID);
            }
            connectText.setText(getString(R.string.connectingTo) + userName);
            // A successful start does not close the screen; that waits for a DataTransferCenter
            // callback such as onConnectedServer.
            if (!DataTransferCenter.getInstance().startHttpServer()) {
                Toast.makeText(getApplicationContext(), getString(R.string.connectFaildReason), Toast.LENGTH_SHORT).show();
                mhandler.sendEmptyMessageDelayed(101, 1500);
            }
        } else if (type.equals("ap_connect")) {
            // DataCenter's apShareCircleInfo must already hold the target circle, because both the
            // connect call and the icon and name shown below read it.
            doConnectWho();
            if (!TextUtils.isEmpty(DataCenter.getInstance().apShareCircleInfo.userIcon)) {
                int imageID = ViewUtil.getUserImageResId(DataCenter.getInstance().apShareCircleInfo.userIcon);
                connect_user.setImageResource(imageID);
            }
            connectText.setText(getString(R.string.connectingTo) + DataCenter.getInstance().apShareCircleInfo.shareCircleName);
        }
        // Registered for every mode, even after a failed server start, so the matching removal in
        // onDestroy covers all of them.
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        // Clears the group-owner flag in DataCenter, whichever mode was chosen.
        DataCenter.getInstance().isGroupOwner = false;
        leftAnimationDrawable.start();
        rightAnimationDrawable.start();
    }


    @Override
    protected void onDestroy() {
        // The removal is wrapped so that an exception from it cannot stop super.onDestroy from
        // running.
        try {
            DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed with a "please wait" toast so the user cannot leave mid-connection;
        // every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), getString(R.string.pleaseWaitForLoading), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On a successful join, mWifiAP is released, progress is set to 100, the animations stop and
     * the HTTP server starts, but the screen stays open for a transfer callback. A failed join
     * stops the animations, releases mWifiAP and closes at once. A disconnect only stops the
     * animations.
     */
    private void doConnectWho() {
        ApShareCircleInfo mApShareCircleInfo = DataCenter.getInstance().apShareCircleInfo;
        mWifiAP.connect(mApShareCircleInfo, new WifiAPImpl.WifiConnectCallback() {
            @Override
            public void onConnectApSuccessed() {
                Log.i(TAG, "Connect Ap Success");
                mWifiAP.destory();
                progress = 100;
                leftAnimationDrawable.stop();
                rightAnimationDrawable.stop();
                String ip = OSUtils.getWifiHostIPAll();
                boolean isStart = DataTransferCenter.getInstance().startHttpServer();//http server

                if (isStart) {
                    Log.i(TAG, "startHttpServer Success");
                } else {
                    Log.i(TAG, "startHttpServer error");
                    Toast.makeText(getApplicationContext(), getString(R.string.connectFaildReason), Toast.LENGTH_SHORT).show();
                    mhandler.sendEmptyMessageDelayed(101, 1500);
                }
            }

            @Override
            public void onConnectApFailed() {
                Log.e(TAG, "onConnectApFailed");
                leftAnimationDrawable.stop();
                rightAnimationDrawable.stop();
                Toast.makeText(getApplicationContext(), getString(R.string.connectFaildReason), Toast.LENGTH_SHORT).show();
                mWifiAP.destory();
                finish();
            }

            @Override
            public void onDisConnectAp() {
                leftAnimationDrawable.stop();
                rightAnimationDrawable.stop();
            }
        });
    }

    @Override
    public void onOneClientConnected(User user) {
        Log.e(TAG, "onOneClientConnected" + user.displayName);
        finish();
    }

    @Override
    public void onConnectedServer(User user) {
        Log.e(TAG, "onConnectedServer" + user.displayName);
        DataCenter.getInstance().curIsConnected = true;
        finish();
    }

    @Override
    public void onOneClientDisConnected(User user) {
    }

    @Override
    public void onDisConnectedServer() {
        Log.e(TAG, "onDisConnectedServer连接失败");
        // Losing the server shows the generic connect-failure toast and closes the screen.
        Toast.makeText(getApplicationContext(), getString(R.string.connectFaildReason), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onStartDownLoad() {

    }

    @Override
    public void onGroupAddUser(User user) {

    }

    @Override
    public void onStartSend() {

    }

    @Override
    public void onRefuseConnect(User user) {
        Log.e(TAG, "onRefuseConnect连接被拒绝");
        Toast.makeText(getApplicationContext(), getString(R.string.refuse_connect), Toast.LENGTH_SHORT).show();
        // The screen is finished first and mWifiAP is released afterwards, still in the same
        // callback.
        finish();
        mWifiAP.destory();
    }

    Runnable progressPlusRunnable = new Runnable() {

        public void run() {
            // Each run adds 1 plus a random value in [0, 3) and truncates; for example 10 + 1 +
            // 2.7 = 13.7 becomes 13.
            progress = (int) (progress + 1 + Math.random() * 3);
            Message mMessage = new Message();
            mMessage.what = 2201;
            mMessage.obj = progress;
            mhandler.sendMessage(mMessage);
            // The runnable re-posts itself every 100 ms only while progress is below 95, so once
            // the value reaches 95 or more no further run is scheduled.
            if (progress < 95) {
                mhandler.postDelayed(progressPlusRunnable, 100);
            }
        }
    };

    // 连接动画
    AnimationDrawable leftAnimationDrawable;
    AnimationDrawable rightAnimationDrawable;
}
