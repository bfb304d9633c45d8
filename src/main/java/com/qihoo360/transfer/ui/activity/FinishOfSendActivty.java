/*
 * Shows the outcome of a finished send and then tears down the transfer session. initView picks a
 * success or failure icon and text from DataCenter's send counts. initDataState then closes the
 * connection, stops the HTTP server, empties the shared singleton lists and counters, shuts down
 * the hotspot helper and switches Wi-Fi back on, so the next transfer starts from a blank state.
 * The back button and the bottom button both just finish the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;

public class FinishOfSendActivty extends BaseActivity {
    private final String TAG = "FinishOfSendActivty";
    private RelativeLayout menu_back;
    private TextView menu_title;
    private ImageView img_top_state;
    private TextView tv_top_state;
    private TextView tv_top_msg;
    private Button btn_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏标志
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_finish_ofsend);
        initNavBarView();
        // initView runs before initDataState, so the send counts are read before the shared
        // DataCenter state is reset.
        initView();
        initDataState();
    }

    private void initView() {
        img_top_state = (ImageView) findViewById(R.id.img_top_state);
        tv_top_state = (TextView) findViewById(R.id.tv_top_state);
        tv_top_msg = (TextView) findViewById(R.id.tv_top_msg);
        btn_bottom = (Button) findViewById(R.id.btn_bottom);
        btn_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int sendTotal = DataCenter.getInstance().calcSendCountTotal();
        int hadSendTotal = DataCenter.getInstance().calcHadSendCountTotal();
        Log.e(TAG, "[initView][sendTotal]" + sendTotal + "[hadSendTotal]" + hadSendTotal);
        // Success needs at least one item planned and at least as many sent as planned: 10 planned
        // and 10 sent gives success, 10 and 7 gives failure, and 0 and 0 also gives failure.
        if (sendTotal > 0 && sendTotal <= hadSendTotal) {
            img_top_state.setImageResource(R.drawable.icon_sendfinish_success);
            tv_top_state.setText(R.string.send_result_success);
            tv_top_msg.setText(R.string.recvfinish_title_hadinstall);
        } else {
            img_top_state.setImageResource(R.drawable.icon_sendfinish_failure);
            tv_top_state.setText(R.string.send_result_fail);
            tv_top_msg.setText(R.string.sendfinish_title_failure);
        }


    }

    /**
     * 清除标志,重新初始化
     */
    private void initDataState() {
        try {
            // 关闭做为客户端的TCP连接
            if (!DataTransferCenter.getInstance().isServer) {
                DataTransferCenter.getInstance().closeClient();
            }
        } catch (Throwable e) {
            Log.e(TAG, "[initDataState][Throwable]" + e);
        }

        NanoHTTPServer.getInstance().stop();

        UserCenter.getInstance().userTotalProgressesMap.clear();

        DataCenter.getInstance().recvLinkedList.clear();
        DataCenter.getInstance().recvFileThumbLinkedList.clear();

        DataCenter.getInstance().currentDownloadFileInfo = null;

        DataTransferCenter.getInstance().clearState();
        DataCenter.getInstance().curDownSize = 0;
        DataCenter.getInstance().totalTime = 0;
        DataCenter.getInstance().curTaskTime = 0;
        DataCenter.getInstance().initRecvDataObj();

        DataCenter.getInstance().clearSelectAll();

        // The hotspot helper is torn down before the user list is cleared and before
        // restoreWifiState and the explicit Wi-Fi enable below.
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        // 清除用户列表
        UserCenter.getInstance().userList.clear();

        WifiAPHelper.getInstance().getIWifiAPInstance(FinishOfSendActivty.this).restoreWifiState(null);
        WifiManager wifi = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Any exception from enabling Wi-Fi is only printed, so the transfer service is still
        // stopped afterwards.
        try {
            wifi.setWifiEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataTransferUtils dataTransferUtils = new DataTransferUtils();
        dataTransferUtils.stopService(getApplicationContext());
    }

    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.titlebar_text_send);
    }
}
