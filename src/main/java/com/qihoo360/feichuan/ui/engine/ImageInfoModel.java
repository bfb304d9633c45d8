/*
 * Shared pool for posted runnables: three core threads take queued work newest first from a LIFO
 * deque, and cancelRunnable drops a job only while it is still queued, not once running.
 */
package com.qihoo360.feichuan.ui.engine;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageInfoModel {

    ThreadPoolExecutor mLoaderWorker;

    private ImageInfoModel() {
        mLoaderWorker = new ThreadPoolExecutor(3, 4, 600, TimeUnit.SECONDS, new LifoBlockingDeque<Runnable>());
    }

    public void postRunnable(Runnable r) {
        mLoaderWorker.execute(r);
    }

    public void cancelRunnable(Runnable r) {
        mLoaderWorker.remove(r);
    }

    static ImageInfoModel sImageModel;

    public static synchronized ImageInfoModel getInstance() {
        if (sImageModel == null) {
            sImageModel = new ImageInfoModel();
        }
        return sImageModel;
    }

}
