/*
 * Shows the end-of-transfer summary and then resets the shared transfer state. initView reads
 * success from UserCenter, and the byte count and elapsed seconds from DataCenter, to show size,
 * duration and average speed; it then zeroes those counters and clears DataTransferCenter state.
 * onCreate then empties the per-user progress map and the receive lists, marks unfinished file
 * history entries with state 3, resets file states in the database, reloads DataCenter data and
 * turns Wi-Fi back on. Both the back area and the result button simply finish the activity.
 */
package com.qihoo360.feichuan.activity;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.util.Map;

public class DisconnectActivity extends BaseActivity {

    private ImageView img_finished;
    private TextView tv_finish_status;
    private Button btn_finished_show;
    boolean successed;
    private final String TAG = "DisconnectActivity";
    private RelativeLayout backButton;
    private TextView tv_size;
    private TextView tv_time;
    private TextView tv_speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.disconnect_layout);
        img_finished = (ImageView) findViewById(R.id.img_finished);
        tv_finish_status = (TextView) findViewById(R.id.tv_finish_status);
        btn_finished_show = (Button) findViewById(R.id.btn_finished_show);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        backButton = (RelativeLayout) findViewById(R.id.imgbtn_tile_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DisconnectActivity.this.finish();
            }
        });
        // initView zeroes the counters it reads, so a second call would display zero size, time
        // and speed.
        initView();
        btn_finished_show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DisconnectActivity.this.finish();
            }
        });

        // 重置传输进度并清除DataCenter缓存数据
        for (Map.Entry<String, UserTotalProgress> entry : UserCenter.getInstance().userTotalProgressesMap.entrySet()) {
            UserTotalProgress userTotalProgress = entry.getValue();
            userTotalProgress.currentDownloadSize = 0;
            userTotalProgress.totalDownloadSize = 0;
            userTotalProgress.createTaskTime = 0;
            userTotalProgress.updateTaskTime = 0;
            userTotalProgress.completeTaskTime = 0;
        }
        UserCenter.getInstance().userTotalProgressesMap.clear();
        DataCenter.getInstance().recvLinkedList.clear();
        DataCenter.getInstance().recvFileThumbLinkedList.clear();
        DataCenter.getInstance().currentDownloadFileInfo = null;

        // Only entries with dataType 1 whose fileInfo.state is 0 or 1 become 3; all other entries
        // keep their state, and a null or empty history list is skipped.
        if (DataCenter.getInstance().getHistoryItems() != null && DataCenter.getInstance().getHistoryItems().size() > 0) {
            for (History_Item h : DataCenter.getInstance().getHistoryItems()) {
                if ((h.dataType == 1) && ((h.fileInfo.state == 0) || (h.fileInfo.state == 1))) {
                    h.fileInfo.state = 3;
                }
            }
        }

        DataCenter.getInstance().getDbOperator().initAllFileInfoState();
        DataCenter.getInstance().reloadAllData(9);

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // setWifiEnabled may throw on some devices; the exception is caught so that the summary
        // screen still opens.
        try {
            wifiManager.setWifiEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        successed = UserCenter.getInstance().isSucceed;
        if (successed) {
            tv_finish_status.setText(getString(R.string.transferSuccess));
            btn_finished_show.setText(getString(R.string.checkTansferResult));
        } else {
            img_finished.setImageResource(R.drawable.failed_icon);
            tv_finish_status.setText(getString(R.string.transferFail));
            btn_finished_show.setText(getString(R.string.likeToRetry));
        }
        Log.e(TAG, "传输结束， 状态为" + successed);
        long speedByte = 0;
        // time is treated as seconds by the formatting below, and speed is an integer division
        // giving bytes per second; for example 10,485,760 bytes over 20 s gives 524,288.
        long size = DataCenter.getInstance().curDownSize; //累计下载
        long time;
        if (successed) {
            time = DataCenter.getInstance().totalTime;
        } else {
            // A failed transfer also counts the time of the interrupted task, which a successful
            // one does not add.
            time = DataCenter.getInstance().totalTime + DataCenter.getInstance().curTaskTime; //下载失败情况
        }


        // A zero or negative time gives speed 0 instead of dividing by zero.
        if (time <= 0) {
            speedByte = 0;
        } else {
            speedByte = size / time;
        }
        String sizeStr = Utils.sizeToString(size);
        tv_size.setText(sizeStr);
        int hours = 0, minutes = 0, seconds = 0;
        String timeString = "";
        // For example, 3725 s gives 1 hour with 125 s left over, which becomes 2 minutes and 5
        // seconds.
        if (time >= 60 * 60) {
            hours = (int) (time / 60 / 60);
            long leavetime = time - hours * 60 * 60;
            minutes = (int) (leavetime / 60);
            seconds = (int) (leavetime - (minutes * 60));
            timeString = hours + getString(R.string.hour) + minutes + getString(R.string.minute) + seconds + getString(R.string.second);
            tv_time.setText(timeString);
        } else if (time >= 60) {
            minutes = (int) (time / 60);
            seconds = (int) (time % 60);
            timeString = minutes + getString(R.string.minute) + seconds + getString(R.string.second);
            tv_time.setText(timeString);
        } else if (time > 0) {
            seconds = (int) (time);
            timeString = seconds + getString(R.string.second);
            tv_time.setText(timeString);
        } else {
            timeString = "0" + getString(R.string.second);
            tv_time.setText(timeString);
        }
        String speed = Utils.sizeToString(speedByte);
        tv_speed.setText(speed + "/s");
        Log.e(TAG, "传输结束， 状态为" + successed + "  传输时长" + hours + "-" + minutes + "-" + seconds + "  传输速度" + speed);

        // The reset runs after the figures are shown, so the next transfer starts counting from
        // zero.
        DataTransferCenter.getInstance().clearState();
        DataCenter.getInstance().curDownSize = 0;
        DataCenter.getInstance().totalTime = 0;
        DataCenter.getInstance().curTaskTime = 0;
    }
}
