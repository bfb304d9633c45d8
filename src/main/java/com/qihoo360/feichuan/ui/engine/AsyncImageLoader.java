/*
 * Serves drawables from the process-wide bitmap cache in BitmapCacheManager, looked up either by
 * raw path or by an MD5 key built from path and size, so BitmapCacheManager.init must have run
 * first. Each lookup wraps a hit in a new BitmapDrawable and returns null for an empty path or a
 * miss. A Handler built with the loader delivers URL, id or path result holders to their callbacks
 * on the constructing thread, with message.what choosing the holder type. lock and unlock flip the
 * load flags and wake threads waiting on the shared lock object, and setLoadLimit stores a
 * position window.
 */
package com.qihoo360.feichuan.ui.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.feichuan.business.media.model.CommonInfo;
import com.qihoo360.feichuan.util.Md5Util;

public class AsyncImageLoader {
    /**
     * Message codes for handleMessage; each fixes which holder class message.obj must be, and a
     * mismatched pair fails the cast.
     */
    static final int LOAD_IMAGE_ID = 2;
    static final int LOAD_IMAGE_PATH = 3;
    static final int LOAD_IMAGE_URL = 1;
    public static final String TAG = "AsyncImageLoader";
    private Context cxt;
    private Object lock = new Object();
    /**
     * lock clears both flags; unlock sets mAllowLoad back to true and firstLoad to its argument.
     */
    private boolean mAllowLoad = true;
    private boolean firstLoad = true;
    /**
     * Window stored by setLoadLimit; both stay 0 until a call with start not above stop.
     */
    private int mStartLoadLimit = 0;
    private int mStopLoadLimit = 0;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread constructing this
     * loader and every callback runs there; unknown what codes are ignored.
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message message) {
            switch (message.what) {
                case AsyncImageLoader.LOAD_IMAGE_URL:
                    AsyncImageLoader$LoadImageURL loadImageURL = (AsyncImageLoader$LoadImageURL) message.obj;
                    loadImageURL.callback.imageLoaded(loadImageURL.drawable, loadImageURL.url, loadImageURL.index);
                    break;
                case AsyncImageLoader.LOAD_IMAGE_ID:
                    AsyncImageLoader$LoadImageID loadImageID = (AsyncImageLoader$LoadImageID) message.obj;
                    loadImageID.callback.imageLoaded(loadImageID.drawable, loadImageID.id);
                    break;
                case AsyncImageLoader.LOAD_IMAGE_PATH:
                    AsyncImageLoader$LoadImagePath loadImagePath = (AsyncImageLoader$LoadImagePath) message.obj;
                    loadImagePath.callback.imageLoaded(loadImagePath.drawable, loadImagePath.path);
                    break;
            }
        }
    };

    public AsyncImageLoader(Context cxt) {
        this.cxt = cxt;
    }

    public void lock() {
        mAllowLoad = false;
        firstLoad = false;
    }

    /**
     * The flags are written before notifyAll, and notifyAll requires holding the monitor of lock,
     * hence the synchronized block.
     */
    public void unlock(boolean isFirstLoad) {
        mAllowLoad = true;
        firstLoad = isFirstLoad;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
        // A reversed window is ignored and the old values stay; otherwise stop is widened by 2, so
        // (5, 10) stores 5 and 12, and (7, 7) stores 7 and 9.
        if (startLoadLimit > stopLoadLimit) {// ignore it
            return;
        }
        mStartLoadLimit = startLoadLimit;
        mStopLoadLimit = stopLoadLimit + 2;
    }

    //load small image
    public Drawable loadMiniDrawable(final int index, final String path,
            final AsyncImageLoader$LoadImagePathCallback callback) {
        return loadDrawable(index, path, 1, callback);
    }

    public Drawable loadDrawableCustomSize(final int index, final String path, final int width, final int height,
            CommonInfo.Category category, final AsyncImageLoader$LoadImagePathCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The key mixes path and size before hashing, so "/a.jpg" at 100 by 100 is looked up under
        // the MD5 of "/a.jpg_100X100" and never under the plain path.
        String _100x100 = path + "_" + width + "X" + height;
        String md5Key = Md5Util.md5(_100x100);

        Bitmap bitmap = BitmapCacheManager.lruCache().get(md5Key);
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    /**
     * Every loadDrawable overload ends in the same raw-path cache lookup, whatever index or flag
     * it passes.
     */
    public Drawable loadDrawable(final int index, final String path, final AsyncImageLoader$LoadImagePathCallback callback) {

        return loadDrawable(index, path, 3, callback);
    }

    public Drawable loadDrawable(final String path, final AsyncImageLoader$LoadImagePathCallback callback) {
        return loadDrawable(path, 3, callback);
    }

    public Drawable loadDrawable(final int index, final String path, final int flag,
            final AsyncImageLoader$LoadImagePathCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Each hit gets its own BitmapDrawable, but all of them share the one cached Bitmap.
        Bitmap bitmap = BitmapCacheManager.lruCache().get(path);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            return drawable;
        }
        return null;
    }

    public Drawable loadDrawable(final String path, final int flag, final AsyncImageLoader$LoadImagePathCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = BitmapCacheManager.lruCache().get(path);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            return drawable;
        }
        return null;
    }

    /**
     * Removing does not recycle the bitmap, so drawables already handed out keep their pixels.
     */
    public void removeBitmap(String path) {
        Bitmap bitmap = BitmapCacheManager.lruCache().get(path);
        if (bitmap != null) {
            BitmapCacheManager.lruCache().remove(path);
        }
    }

    /**
     * Same raw-path lookup as loadDrawable; maxParam does not change the key.
     */
    public Drawable loadImageDrawable(final int index, final String path, final int maxParam,
            final AsyncImageLoader$LoadImagePathCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = BitmapCacheManager.lruCache().get(path);
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }
}
