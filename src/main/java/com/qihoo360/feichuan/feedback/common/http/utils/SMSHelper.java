/*
 * Sends a text message to each address in turn until one succeeds, blocking until the platform
 * reports the send result or a wait limit runs out. For each address, a BlockSendTask registers a
 * broadcast receiver, sends through SmsManager with a one-shot PendingIntent, then waits on the
 * receiver's latch. The receiver turns the broadcast result code into OK or FAILED. The waiting
 * side maps interruption, timeout and errors to CANCELED, TIMEOUT or EXCEPTION. One instance
 * holding the application context serves all callers, and sendSync is synchronized on it, so sends
 * run one at a time.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class SMSHelper {

    private final static String TAG = "SMSHelper";
	
	public final static int OK = 0;
	public final static int FAILED = 1;
	public final static int TIMEOUT = 2;
	public final static int CANCELED = 3;
	public final static int EXCEPTION = 4;

    private Context context = null;
	
	/**
	 * Shared by all tasks, so request IDs stay distinct even when two sends start in the same
	 * millisecond.
	 */
	static AtomicLong counter = new AtomicLong(1);
	
    private static SMSHelper helper = null;
    /**
     * Only the first call's context is used. It is reduced to the application context, so the
     * singleton does not keep an Activity alive.
     */
    public static synchronized SMSHelper get(Context context) {
        if (helper == null) {
            context = context.getApplicationContext();
            helper = new SMSHelper(context);
        }
        return helper;
    }
    
    private SMSHelper(Context context) {
        this.context = context;
    }
	
    /**
     * Returns OK as soon as one address succeeds. Otherwise it returns the last address's result,
     * or FAILED for an empty array. A null array, or any throwable from a send, gives EXCEPTION.
     * maxWaitMilli applies to each address separately.
     */
    public synchronized int sendSync(String[] htoAddrs, String body, final long maxWaitMilli) {
		HttpLOG.d(TAG, "["+toText(htoAddrs)+"]["+body+"]["+maxWaitMilli+"] send sync ...");
		
        int result = FAILED;
        try {
			for (int index = 0; index < htoAddrs.length; index++) {
                String toAddr = htoAddrs[index];
                if ((result=doSendOnSync4Addr(toAddr, body, maxWaitMilli)) == OK) {
					return result;
                }
            }
        } catch (Throwable t) {
			HttpLOG.e(TAG, "["+toText(htoAddrs)+"]["+body+"]["+maxWaitMilli+"] send sync failed(Throwable):" + t.getMessage());
			result = EXCEPTION;
        }
        return result;
    }
	
	/**
	 * Joins the non-null entries with commas for logging, leaving no empty slots for nulls; a null
	 * array gives an empty string.
	 */
	private String toText(String[] array) {
		if (array == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int i=0; i<array.length; i++) {
			if (array[i] != null) {
				if (first) {
					first = false;
				} else {
					sb.append(',');
				}
				sb.append(array[i]);
			}
		}
		
		return sb.toString();
	}

	
	private int doSendOnSync4Addr(String toAddr, String body, final long maxWaitMilli) {
		long sendTime = System.currentTimeMillis();
		
		BlockSendTask send = new BlockSendTask(context, toAddr, body);
		// execute must run before getResult, because it registers the receiver that getResult
		// waits on and later unregisters. A null return means nothing was sent, and the wait then
		// runs until it times out.
		String sendBackIntent = send.execute();
		
		int result = send.getResult(maxWaitMilli, TimeUnit.MILLISECONDS);
		HttpLOG.i(TAG, "["+toAddr+"]["+body+"]["+maxWaitMilli+"] send on sync for addr done("+sendBackIntent+","+result+","+(System.currentTimeMillis()-sendTime)+"MS)");
		
        return result;
	}
	
	/**
     * BlockSendTask used to implements *block* task for sending short message to a addr
     */
    private class BlockSendTask {
        /**
         * The action only identifies the address, so this request ID is what separates this send's
         * broadcast from others to the same address.
         */
        private final String KEY_EXTRA = "SMSSent_extras";
		
		private SMSSentReceiver receiver = null;
		/**
		 * Written on the sending thread and read in onReceive on the thread that delivers
		 * broadcasts.
		 */
		private volatile String sentRequestID = null;
		private Context context = null;
		
		private String toAddr = null;
		private String body = null;
		
        public BlockSendTask(Context context, String htoAddr, String body) {
			this.context = context;
			this.toAddr = htoAddr;
			this.body = body;
			receiver = new SMSSentReceiver();
		}
		
		public String execute() {
			try {
				if (receiver.register(context)) {
					Intent intent = receiver.getIntent();
					final String requestID = "" + System.currentTimeMillis() + "." + counter.getAndIncrement();
					intent.putExtra(KEY_EXTRA, requestID);
					// Set before sending, so a report that arrives quickly can still be matched.
					sentRequestID = requestID;
					
					PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
					SmsManager.getDefault().sendTextMessage(toAddr, null, body, sentIntent, null);
					
					return requestID;
				}
			} catch (Throwable t) {
				HttpLOG.e(TAG, "execute sending task failed(Throwable): " + t.getMessage());
			}
			return null;
		}
		
		public int getResult(long timeoutMilli, TimeUnit unit) {
			int result = FAILED;
			try {
				// Blocks up to the timeout. The finally block unregisters the receiver whatever
				// the outcome, so each receiver serves one send. Any other throwable, such as a
				// failed cast, leaves FAILED.
				result = (Integer)receiver.get(timeoutMilli, unit);
				HttpLOG.d(TAG, "get task result("+result+")");
			} catch (InterruptedException ie) {
				result = CANCELED;
				HttpLOG.e(TAG, "get task result failed(InterruptedException): " + ie.getMessage());
			} catch (ExecutionException ee) {
				result = EXCEPTION;
				HttpLOG.e(TAG, "get task result failed(ExecutionException): " + ee.getMessage());
			} catch (TimeoutException te) {
				result = TIMEOUT;
				HttpLOG.e(TAG, "get task result failed(TimeoutException): " + te.getMessage());
			} catch (Throwable t) {
				HttpLOG.e(TAG, "get task result failed(Throwable): " + t.getMessage());
			} finally {
				try {
					receiver.unregister(context);
				} catch (IllegalArgumentException iae) {
					HttpLOG.w(TAG, "unregister receiver failed: " + iae.getMessage());
				}
			}
			
			return result;
		}
		
        /**
         * 监听短信发送结果
         */
        private class SMSSentReceiver extends SmsSentReceiver {
			private Object mResult = null;
			private CountDownLatch countDownLatch = null;
			
			public SMSSentReceiver() {
				// The address becomes the action suffix, so each address has its own broadcast
				// action.
				super(toAddr);
				countDownLatch = new CountDownLatch(1);
			}
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String id = intent == null ? null : intent.getStringExtra(KEY_EXTRA);
				// A broadcast without the matching ID is dropped without counting down, including
				// one with no extra or a null intent, so the waiter keeps waiting.
				if (sentRequestID == null || !sentRequestID.equals(id)) {
					HttpLOG.w(TAG, "["+id+"] result for another request ignored ...");
					return;
				}
				super.onReceive(context, intent);
			}
			
            @Override
			protected void onResult(int resultCode) {
				// The value is set before the latch opens, so get sees it once await returns true.
				mResult = Integer.valueOf(resultCode);
				countDownLatch.countDown();
			}
			
			public Object get(final long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
				if (countDownLatch.await(timeout, unit)) {
					if (mResult == null) {
						throw new ExecutionException(new NullPointerException("result is null"));
					}
				} else {
					throw new TimeoutException(String.format("not done in %s %s", timeout, unit));
				}
				return mResult;
			}
        }
	}

    /**
     * Broadcast receiver that intercepts the {@link SMSHelper}'s short message sent results.
     */
    abstract class SmsSentReceiver extends BroadcastReceiver {
        private static final String ACTION_PREFIX = "com.dalrira.android.SMS_SENT.";

        private final String action;

        public SmsSentReceiver(String action) {
            super();
            // getIntent and register both use this full action string, so the sent report reaches
            // the registered receiver.
            this.action = ACTION_PREFIX + action;
        }

        /**
         * Registers this broadcast receiver.
         */
        public boolean register(Context context) {
            // With no context, nothing is registered and false is returned.
            if (context == null) {
                return false;
            }

            context.registerReceiver(this, new IntentFilter(action));
            return true;
        }

        /**
         * Unregisters this broadcast receiver.
         */
        public void unregister(Context context) {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        }

        public Intent getIntent() {
            return new Intent(action);
        }

        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives an empty action and is still handled; only an intent whose
            // action is null is dropped.
            String actionText = intent == null ? "" : intent.getAction();
            if (actionText == null) {
                HttpLOG.w(TAG, "["+actionText+"] unknown action ...");
                return;
            }

            // Activity.RESULT_OK maps to OK, and every other result code maps to FAILED.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    onResult(SMSHelper.OK);
                    return;
            }
            onResult(SMSHelper.FAILED);
        }

        protected abstract void onResult(int resultCode);
    }
}
