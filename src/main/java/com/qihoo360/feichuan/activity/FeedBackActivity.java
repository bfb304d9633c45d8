/*
 * Collects feedback text of up to 200 characters with a live character count, and can attach log
 * files found under TransferData/Log on external storage. The log checkbox is ticked at start when
 * such files exist, and is forced off with a toast whenever a change finds none. Send checks for
 * empty text and network access, then runs CustomerLogic.feedback on a new thread and posts the
 * result code to messageHandler on the main looper. That handler shows the result and closes the
 * screen only on success.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.feedback.CustomerLogic;
import com.qihoo360.feichuan.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    EditText mContentEditText;
    TextView inputView;
    /**
     * what codes read by messageHandler.
     */
    private static final int FEED_BACK_SUCCESS = 0;
    private static final int FEED_BACK_FAILED = 1;
    private static final int UPLOAD_FILE_FAILED = 2;
    private Context mContext;
    CheckBox upLoadLog;
    private Button sendBtn;
    protected TextView syncTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.feedback_layout);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        mContext = getApplicationContext();
        mContentEditText = (EditText) findViewById(R.id.edt_feadback);
        inputView = (TextView) findViewById(R.id.tv_inputcount);
        sendBtn = (Button) findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(this);
        upLoadLog = (CheckBox) findViewById(R.id.checkbox_selectLog);
        mContentEditText.addTextChangedListener(mTextWatcher);

        RelativeLayout backImg = (RelativeLayout) findViewById(R.id.imgbtn_tile_back);
        TextView titleTextView = (TextView) findViewById(R.id.tv_tiptext);
        titleTextView.setText(getString(R.string.feedback));
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every change of the box, ticking or unticking, rescans the log folder; with no files it
        // toasts and forces the box off.
        upLoadLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                //如果没有log可以选择，给出文字提示
                List<String> files = getFiles();
                if (files.size() <= 0) {
                    Toast.makeText(FeedBackActivity.this, getString(R.string.error_NoExistentLog), Toast.LENGTH_SHORT).show();
                    upLoadLog.setChecked(false);
                }
            }
        });
        //如果检测到有日志可以上传，默认勾上
        if (getFiles().size() > 0) {
            upLoadLog.setChecked(true);
        }
    }

    /**
     * Keeps the counter label in the form "n/200" and trims the input once it passes MAX_NUM
     * characters.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private static final int MAX_NUM = 200;
        private static final String TAG_NUM = "/200";
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The sequence is kept so that afterTextChanged can test its length against MAX_NUM.
            temp = s;
            mContentEditText.setTextColor(Color.BLACK);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String str;
            // For example, 37 characters show "37/200"; an empty field shows "0/200".
            if (s.length() != 0) {
                str = String.valueOf(s.length()) + TAG_NUM;
                inputView.setText(str);
            } else {
                inputView.setText("0" + TAG_NUM);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mContentEditText.getSelectionStart();
            editEnd = mContentEditText.getSelectionEnd();
            // Over the limit, the text from one before the selection start to the selection end is
            // deleted, the field is reset with the trimmed text, and the cursor is moved to the
            // saved start.
            if (temp.length() > MAX_NUM) {
                Toast.makeText(FeedBackActivity.this,
                        getString(R.string.logs_full), Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mContentEditText.setText(s);
                mContentEditText.setSelection(tempSelection);
            }
        }

    };

    @Override
    public void onClick(View v) {

        // Empty text and missing network each stop with a toast; only non-empty text with a
        // network goes on to send.
        if (v.getId() == R.id.btn_send) {
            if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
                Toast.makeText(mContext, getString(R.string.pleaseAddSuggestion),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (!NetUtils.getNetworkAvalible(mContext)) {
                    Toast.makeText(mContext, getString(R.string.NetworkNotAvailable),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The text is read on the UI thread before the worker starts, but the checkbox
                    // is read inside the worker when it runs.
                    final String feedMsg = mContentEditText.getText().toString();
                    // The int from feedback maps 0 to FEED_BACK_SUCCESS and any other value to
                    // FEED_BACK_FAILED. Log paths are passed only if the box is ticked, otherwise
                    // null.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Posts the text (and the ticked logs) as Customer.feedback does; the answer goes to messageHandler.
                            messageHandler.sendEmptyMessage(new CustomerLogic().feedback(mContext, "0", "00", "", feedMsg,
                                    upLoadLog.isChecked() ? getFiles() : null, "") == 0 ? FEED_BACK_SUCCESS : FEED_BACK_FAILED);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Lists TransferData/Log on external storage and keeps the paths whose file names contain
     * "transfer" or "crash". A missing folder or a null listing yields an empty list, never null.
     */
    final List<String> getFiles() {

        List<String> files = new ArrayList<String>();
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "TransferData"
                + File.separator
                + "Log");
        File[] tempList = file.listFiles();
        if (file.exists()) {
            if (tempList != null && tempList.length > 0) {
                for (File file2 : tempList) {
                    if (file2.getName().contains("transfer") || file2.getName().contains("crash")) {
                        files.add(file2.getPath());
                    }
                }
            }
        }
        return files;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the creating thread's looper, so the worker thread's result is shown there. Success
     * toasts and closes; failure toasts and keeps the text so the user can resend.
     */
    public Handler messageHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FEED_BACK_SUCCESS:
                    Toast.makeText(FeedBackActivity.this, R.string.commitSuccess,
                            Toast.LENGTH_SHORT).show();
                    FeedBackActivity.this.finish();
                    break;
                case FEED_BACK_FAILED:
                    Toast.makeText(FeedBackActivity.this, R.string.commitFailed,
                            Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_FILE_FAILED:
                    Toast.makeText(FeedBackActivity.this, R.string.uploadLogFailed,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
