/*
 * Runs on the main thread and turns START, UPDATE and FINISH messages that carry a ProgressModel
 * into calls to the abstract start, progress and finish methods, passing the listener along. The
 * listener is held through a WeakReference. A message that arrives after the reference has been
 * cleared is dropped without any call.
 */
package com.os360.dotstub.callback.uihandle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {
    public static final int UPDATE = 0x01;
    public static final int START = 0x02;
    public static final int FINISH = 0x03;

    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;

    public ProgressHandler(UIProgressListener listener) {
        // Binding to the main looper makes the callbacks run on the UI thread, whichever thread
        // sends the messages.
        super(Looper.getMainLooper());
        mUIProgressListenerWeakReference = new WeakReference<UIProgressListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE: {
                UIProgressListener listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    // For these three codes, msg.obj must be a ProgressModel, or the cast throws.
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    progress(listener, progressModel
                                    .getCurrentBytes()
                            , progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            case START: {
                UIProgressListener listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    start(listener, progressModel
                                    .getCurrentBytes()
                            , progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            case FINISH: {
                UIProgressListener listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    finish(listener, progressModel
                                    .getCurrentBytes()
                            , progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            // Any other message code goes to the base Handler.
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Each method receives the listener already resolved from the weak reference and checked for
     * null, so implementations need no null check.
     */
    public abstract void progress(UIProgressListener listener, long currentBytes, long contentLength, boolean done);
    public abstract void start(UIProgressListener listener, long currentBytes, long contentLength, boolean done);
    public abstract void finish(UIProgressListener listener, long currentBytes, long contentLength, boolean done);
}
