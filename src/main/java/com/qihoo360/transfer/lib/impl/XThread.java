/*
 * Runs one listener's onThreadWork on a new background thread and reports back on the main thread.
 * When the work ends, the worker posts message 1000 to a main-looper Handler, which calls
 * onThreadComplete and then clear(), so start() can be used again. invoke() posts id/object pairs
 * through the same Handler, and they arrive as onInvoke on the main thread. bWork refuses a second
 * start while a run is still pending.
 */
package com.qihoo360.transfer.lib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.lib.intf.IXThread;
import com.qihoo360.transfer.lib.intf.IXThreadListener;

/**
 * 子线程类，用于执行子操作。
 */
public class XThread implements IXThread {
	/**
	 * 子线程完成时，发送UI线程消息的id
	 */
	private static final int VALUE_INT_MESSAGEID_THREAD = 1000;
	/**
	 * The worker thread is built in the constructor, rebuilt by start() once it has run, and start() runs it.
	 */
	private Thread thread = null;
	/**
	 * Written by start() and cleared by clear(); it is read on both the worker thread and the main
	 * thread.
	 */
	IXThreadListener iXThreadListener = null;
	private boolean bWork=false;
	
	public XThread() {
		_init();		
	}
	
	Handler handler =null;
	
	private void _init() {		
		// Bound to the main looper, so onThreadComplete and onInvoke always run on the main
		// thread, whichever thread sent the message.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == VALUE_INT_MESSAGEID_THREAD) {
					if (iXThreadListener!=null) {
						iXThreadListener.onThreadComplete();
						// Clearing bWork here, after completion is handled, is what lets a later
						// start() succeed. An invoke() that uses id 1000 is also treated as
						// completion.
						clear();
					}
				}
				// check msgId is invoke
				else if (iXThreadListener!=null) {
					iXThreadListener.onInvoke(msg.what, msg.obj);
				}
			}
		};
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (iXThreadListener!=null) {
					try {
						//执行子线程操作
						iXThreadListener.onThreadWork();				
						//执行完毕后调用handler.sendMessage发送消息，由handleMessage调用实现类的onThreadComplete接口
						Message msg=new Message();
						msg.what=VALUE_INT_MESSAGEID_THREAD;
						handler.sendMessage(msg);
					}
					catch (Exception e) {
						// If onThreadWork throws, the completion message is still sent, so bWork is
						// cleared and onThreadComplete is called.
						Log.e("XThread", "[_init][thread][Exception]"+e);
						Message msg=new Message();
						msg.what=VALUE_INT_MESSAGEID_THREAD;
						handler.sendMessage(msg);
					}					
				}
			}
		});
	}

	@Override
	public boolean start(IXThreadListener iXThreadListener) {
		if (bWork||iXThreadListener==null) {
			return false;
		}		
		this.bWork=true;
		this.iXThreadListener=iXThreadListener;
		// A Thread can be started only once, so a thread that has already run is replaced together
		// with its Handler before start.
		if (thread.getState()!=Thread.State.NEW) {
			_init();
		}
		thread.start();
		return true;
	}
	
	public void interrupt() {
		thread.interrupt();
	}

	@Override
	public void stop() {
	}

	@Override
	public void invoke(int msgId, Object obj) {
		Message msg=new Message();
		msg.what=msgId;
		msg.obj=obj;
		// If the listener is already null when the message is handled, the message is dropped.
		handler.sendMessage(msg);
	}
	
	final void clear() {
		this.bWork=false;
		this.iXThreadListener=null;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}
}
