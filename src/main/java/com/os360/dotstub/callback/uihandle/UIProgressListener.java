/*
 * Lets a worker call onProgress from any thread while the UI-facing callbacks run on the main
 * thread through its own handler. The first onProgress call also posts START, every call posts
 * UPDATE, and a call with done set adds FINISH. All of these go through one handler in posting
 * order, so the main thread sees onUIStart, then onUIProgress, then onUIFinish.
 */
package com.os360.dotstub.callback.uihandle;

import android.os.Handler;
import android.os.Message;

public abstract class UIProgressListener {

    private final Handler mHandler = new UIHandler(this);
    /**
     * This flag is never reset, so START is posted once per listener instance, even if the
     * instance is reused for later transfers.
     */
    private boolean isFirst = false;

    /**
     * 请不要在此回调方法中直接操作UI，如有需要可使用运行在UI线程的mHandler
     * @param currentBytes  当前字节数
     * @param contentLength 总字节数
     * @param done          是否完成
     */
    public void onProgress(long currentBytes, long contentLength, boolean done) {
        if (!isFirst) {
            isFirst = true;
            Message msg = Message.obtain();
            // Each message gets its own ProgressModel, so a later call cannot change values still
            // waiting in the queue.
            msg.obj = new ProgressModel(currentBytes, contentLength, done);
            msg.what = ProgressHandler.START;
            mHandler.sendMessage(msg);
        }
        Message msg = Message.obtain();
        msg.obj = new ProgressModel(currentBytes, contentLength, done);
        msg.what = ProgressHandler.UPDATE;
        mHandler.sendMessage(msg);
        // Every call with done true posts FINISH, so repeated final calls reach onUIFinish more
        // than once.
        if (done) {
            msg = Message.obtain();
            msg.obj = new ProgressModel(currentBytes, contentLength, done);
            msg.what = ProgressHandler.FINISH;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 将当前下载，停止等各种状态一并回调到用户的UI线程
     * @param currentBytes  当前字节数
     * @param contentLength 总字节数
     * @param done          是否完成
     */
    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    /**
     * 在开始下载时回调，可用于处理一般性Loading框显示等；
     * @param currentBytes  当前字节数
     * @param contentLength 总字节数
     * @param done          是否完成
     */
    public void onUIStart(long currentBytes, long contentLength, boolean done){}

    /**
     * 在完成下载时回调，可用于关闭进度框等；
     * @param currentBytes  当前字节数
     * @param contentLength 总字节数
     * @param done          是否完成
     */
    public void onUIFinish(long currentBytes, long contentLength, boolean done){}

    //内部类，运行在主UI线程的Handler
    private class UIHandler extends ProgressHandler {

        /**
         * Passes this listener to the base handler, which binds to the main looper.
         */
        public UIHandler(UIProgressListener uiProgressListener) {
            super(uiProgressListener);
        }

        @Override
        public void progress(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIProgress(currentBytes, contentLength, done);
        }

        @Override
        public void start(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIStart(currentBytes, contentLength, done);
        }

        @Override
        public void finish(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIFinish(currentBytes, contentLength, done);
        }
    }
}
