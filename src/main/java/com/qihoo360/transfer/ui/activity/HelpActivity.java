package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.update.UpdateRequest$IHandleUpdateResultListener;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.Utils;

/**
 * Help center screen. Its problem, feedback and update rows are wired up but hidden, so only the
 * version label and back button respond.
 */
@SuppressLint("NewApi")
public class HelpActivity extends BaseActivity {
    private RelativeLayout menu_back;
    private TextView menu_title;
    private RelativeLayout rlProblem = null;
    private RelativeLayout rlFeedback = null;
    private RelativeLayout rlUpdate = null;
    private TextView tvVersionName = null;
    static String TAG_Result = "UpdateSelf";

    /**
     * time is -1 while no tap window is open. count tallies taps on the version label within that
     * window (see HelpActivity$2).
     */
    long time = -1;
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter);
        //沉浸式状态栏标志
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(getResources().getString(R.string.privacy_policy_help));

        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String verName = Utils.getAppVersionInfor(HelpActivity.this).versionName;
        tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        tvVersionName.setText(verName);
        tvVersionName.setOnClickListener(new HelpActivity$2(this));
        rlProblem = (RelativeLayout) findViewById(R.id.rl_problem);
        rlProblem.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row disables itself on the first tap so it cannot launch twice. Nothing in
                // this class re-enables it.
                rlProblem.setClickable(false);
                try {
                    Intent intent = new Intent(HelpActivity.this, FAQActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });
        rlProblem.setVisibility(View.GONE);

        rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rlFeedback.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlFeedback.setClickable(false);
            }
        });
        rlFeedback.setVisibility(View.GONE);

        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlUpdate.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlUpdate.setVisibility(View.GONE);
        rlUpdate.setOnClickListener(new HelpActivity$5(this));
    }

    /**
     * Bound to the looper of the thread that builds the activity, so the update listener's delayed
     * toasts run there.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };
    UpdateRequest$IHandleUpdateResultListener iHandlerResult = new HelpActivity$7(this);

    @Override
    protected void onDestroy() {
        // Drops any still-pending delayed toasts from the update listener once the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
