/*
 * Wraps a Context and accepts free-text feedback with attachment paths. Each submission goes to a
 * new CustomerLogic on a fresh background-priority thread, so the caller never waits on the
 * upload.
 */
package com.qihoo360.feichuan.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.qihoo360.qikulog.Log;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class Customer {
	private static final String TAG = "Customer";
	Context context;
    private ScheduledExecutorService mAnalyticExecutor;
	public Customer(Context context,ScheduledExecutorService analyticExecutor) {
		this.context = context;
        this.mAnalyticExecutor = analyticExecutor;
	}

	public void feedback(String feedMsg, List<String> attachments) {
		final String _feedMsg = feedMsg;
		final List<String> _attachments = attachments;
		new Thread() {
			public void run() {
				Process.setThreadPriority( Process.THREAD_PRIORITY_BACKGROUND );
				if (context != null) { 
					// Sends with rid "0", type "00" and an empty subject and filename. The
					// returned 0 or -1 status is dropped, so the caller never learns whether the
					// upload succeeded.
					new CustomerLogic().feedback( context, "0", "00", "",
							_feedMsg, _attachments, "" );
				} else {
					Log.e( TAG, "feedback context == null" );
				}
			};
		}.start();
	}

	public void feedbackPassive(Intent intent)
	{
	}

	public void feedbackPassive(String feedMsg, String feedbackType, String subject, List<String> attachments,
									String rid, String filename) {
	}

}
