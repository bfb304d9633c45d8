/*
 * Collects a free-text feedback message and sends it off the main thread, optionally with log
 * files attached. onCreate wires the views, the length watcher and the log checkbox, and ticks the
 * box only when getFiles finds logs. onClick checks for non-empty text and a network connection,
 * then starts a worker thread. The worker calls CustomerLogic.feedback and sends a what-code to
 * messageHandler, which shows a toast on the main thread and closes the screen on success.
 * getFiles runs on each checkbox change and again at send time, so the attached list reflects the
 * folder at that moment.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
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

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.feedback.CustomerLogic;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;
import com.qihoo360.transfer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	EditText mContentEditText;
	CheckBox upLoadLog;
	TextView inputView;
	private Context mContext;
	private Button sendBtn;
	/**
	 * These are the codes dispatched in messageHandler's switch. onClick maps a feedback result of
	 * 0 to FEED_BACK_SUCCESS and any other result to FEED_BACK_FAILED.
	 */
	private static final int UPLOAD_FILE_FAILED = 2;
	private static final int FEED_BACK_SUCCESS = 0;
	private static final int FEED_BACK_FAILED = 1;

	private RelativeLayout menu_back;
	private TextView menu_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_activity_feedback);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		menu_title = (TextView) findViewById(R.id.menu_title);
		menu_title.setText(getResources().getString(R.string.feedback_center));
		menu_back = (RelativeLayout) findViewById(R.id.menu_back);
		menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mContext = getApplicationContext();
		mContentEditText = (EditText) findViewById(R.id.content);
		inputView =  (TextView) findViewById(R.id.input_num);
		sendBtn = (Button) findViewById(R.id.send);
		sendBtn.setOnClickListener(this);
		upLoadLog = (CheckBox) findViewById(R.id.upload_log);

		mContentEditText.addTextChangedListener(mTextWatcher); // 内容最大值

		upLoadLog
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When the box changes and the log folder has no matching files, a toast
						// is shown and the box is forced back to unchecked.
						if (getFiles().size() <= 0) {
							Toast.makeText(FeedBackActivity.this,
									getString(R.string.log_not_exist),
									Toast.LENGTH_SHORT).show();
							upLoadLog.setChecked(false);
						}
					}
				});

		// Pre-ticks the upload option only when at least one log file is present.
		if (getFiles().size() > 0) {
			upLoadLog.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send) {
			// Empty text stops the send before the network check or any thread is started.
			if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
				Toast.makeText(mContext,
						getString(R.string.pls_input_opinion_tips),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!SystemUtils.getNetworkAvalible(mContext)) {
				Toast.makeText(mContext, getString(R.string.send_fail_net),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The text is read on the main thread and captured as final for the worker, but the
			// checkbox state is read later inside the worker.
			final String feedMsg = mContentEditText.getText().toString();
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

	/**
	 * Returns the paths of entries in the TransferData/Log folder on external storage whose names
	 * contain transferlog. It returns an empty list, never null, when the folder is missing,
	 * unreadable or empty, so callers can test size directly.
	 */
	final List<String> getFiles() {
		List<String> fileList = new ArrayList<String>();
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "TransferData" + File.separator
				+ "Log");
		// listFiles gives null for a missing or unreadable folder, and the following check catches
		// that before the loop.
		File[] files = folder.listFiles();
		if (!folder.exists() || files == null || files.length <= 0) {
			return fileList;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.getName().contains("transferlog")) {
				File childFile = file;
				fileList.add(childFile.getPath());// 文件路径
			}
		}

		return fileList;
	}

	/**
	 * Bound to the looper of the thread that creates the activity, so the worker's result is
	 * handled on the UI thread, where toasts and finish run.
	 */
	public Handler messageHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FEED_BACK_SUCCESS:
				Toast.makeText(FeedBackActivity.this,
						R.string.tks_fourall, Toast.LENGTH_SHORT)
						.show();
				FeedBackActivity.this.finish();
				break;

			case FEED_BACK_FAILED:
				Toast.makeText(FeedBackActivity.this,
						R.string.feed_back_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case UPLOAD_FILE_FAILED:
				Toast.makeText(FeedBackActivity.this,
						R.string.feed_back_file_failed,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps the counter label showing length/200 and trims input that goes past MAX_NUM
	 * characters.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private static final int MAX_NUM = 200;
		private static final String TAG_NUM = "/200";
		private CharSequence temp;
		private int editStart;  
        private int editEnd;  
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
			mContentEditText.setTextColor(Color.BLACK);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				inputView.setText("0" + TAG_NUM);
			} else {
				// For example, 37 characters shows 37/200.
				String tipsString = s.length() + TAG_NUM;
				inputView.setText(tipsString);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mContentEditText.getSelectionStart();
            editEnd = mContentEditText.getSelectionEnd();
			// Over the limit, this deletes from one before the selection start up to the selection
			// end. For example, a cursor at 201 gives delete(200, 201), which drops the newest
			// character. The text is then put back into the field.
			if (temp.length() > MAX_NUM) {
				Toast.makeText(FeedBackActivity.this,
						getString(R.string.feed_back_text_max_num),
						Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				mContentEditText.setText(s);
				mContentEditText.setSelection(tempSelection);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
