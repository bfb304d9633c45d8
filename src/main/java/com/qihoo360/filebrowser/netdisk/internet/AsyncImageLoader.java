/*
 * Decodes thumbnail and full-size bitmaps from files already on local disk on AsyncTask background
 * threads, then hands them to an ImageCallback on the main thread. Two maps keyed by path hold
 * weak references to decoded bitmaps, so an entry stays usable only while something else holds the
 * bitmap. Each task checks its map first, then decodes from disk into that map, then reads the map
 * again for the result. Whether a task decodes is gated by mAllowLoad and firstLoad, which lock()
 * clears and unlock() partly restores, and by the inclusive position window set through
 * setLoadLimit.
 */
package com.qihoo360.filebrowser.netdisk.internet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.filebrowser.common.utils.CDataDefine;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.qikulog.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.RejectedExecutionException;

public class AsyncImageLoader {
    public static final String TAG = "AsyncImageLoader";
    public static final int THUMBNAIL_INTERFACE_MAX_WIDTH = 400;
    public static final int THUMBNAIL_INTERFACE_MAX_HEIGHT = 400;

    /**
     * A path in this set makes the thumbnail task return without loading; downloadOringinalTask
     * plays the same role for full-size images.
     */
    HashSet<String> downloadTask = new HashSet<String>();
    HashSet<String> downloadOringinalTask = new HashSet<String>();//原图
    /**
     * Monitor that lock() and unlock() notify after changing the load flags.
     */
    private Object lock = new Object();
    //打开或者关闭网盘列表加载
    boolean mAllowLoad = true;
    //第一次打开的时候，都加载
    boolean firstLoad = true;
    /**
     * Inclusive window of list positions; once either flag is false, tasks for positions outside
     * it are cancelled.
     */
    int mStartLoadLimit = 0;
    int mStopLoadLimit = 0;
    /**
     * The empty string means the token has not been read yet; see getAccessToken.
     */
    String accessToken = "";
    /**
     * Values are weak references, so a cached bitmap can disappear at any GC unless it is held
     * elsewhere; volatile covers only reassignment of the field in clearData, not changes to the
     * map's contents.
     */
    volatile HashMap<String, WeakReference<Bitmap>> thumbImageCache = new HashMap<String, WeakReference<Bitmap>>();
    volatile HashMap<String, WeakReference<Bitmap>> oringinalImageCache = new HashMap<String, WeakReference<Bitmap>>();

    public AsyncImageLoader(Context context) {
    }

    /**
     * 清空缓存数据
     */
    public void clearData() {
        // Builds new maps instead of clearing the old ones, so running tasks keep using the map
        // they already read; because this runs on a new thread, old entries may still be visible
        // right after clearData returns.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                thumbImageCache = new HashMap<String, WeakReference<Bitmap>>();
                oringinalImageCache = new HashMap<String, WeakReference<Bitmap>>();
            }
        });
        thread.start();
    }

    /**
     * serverPath is not used; filePath becomes both the cache key and the input for finding the
     * thumbnail file.
     */
    public void loadImage(Context context, String filePath, String serverPath,
                          int position,
                          ImageCallback callback) {

        try {
            LoadThumbImage task = new LoadThumbImage(context, filePath, position, callback);
            // If the AsyncTask executor refuses the task, the exception is only printed and the
            // callback is never called.
            task.execute();

        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    class LoadThumbImage extends AsyncTask<Void, Void, Void> {
        Context context;
        String serverPath;
        int position;
        ImageCallback callback;
        Bitmap loaded;

        LoadThumbImage(Context context, String filePath, int position,
                       ImageCallback callback) {
            this.context = context;
            this.serverPath = filePath;
            this.position = position;
            this.callback = callback;
        }

        /**
         * Check whether thumb image bitmap has been cached in memory.
         * if cached, it will return true and no load task is needed.
         */
        private boolean getBitmapCache(String serverPath) {
            // A null or empty path never counts as cached.
            if (TextUtils.isEmpty(serverPath))
                return false;

            // First try to find it in the memory cache
            WeakReference<Bitmap> softRef = thumbImageCache.get(serverPath);
            if (null != softRef) {
                Bitmap bitmap = softRef.get();
                if (null != bitmap && !bitmap.isRecycled()) {
                    loaded = bitmap;
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // On a cache hit, loaded is already set, so the disk is not read.
            if (getBitmapCache(serverPath)) {
                return null;
            }
            if (!TextUtils.isEmpty(serverPath)) {

                if (downloadTask.contains(serverPath)) {
                    return null;
                }
                // Both flags are true until the first lock(); after that, firstLoad stays false
                // because unlock() does not reset it, so only the window decides. Example: after
                // setLoadLimit(10, 20), position 15 loads and position 25 is cancelled.
                if (mAllowLoad && firstLoad) {
                    loadThumbnailImage(context, serverPath, position, callback);
                } else if ((position <= mStopLoadLimit && position >= mStartLoadLimit)) {
                    loadThumbnailImage(context, serverPath, position, callback);
                } else {
                    // cancel(false) does not interrupt this thread, but it marks the task
                    // cancelled, so AsyncTask calls onCancelled instead of onPostExecute and the
                    // callback is not called.
                    this.cancel(false);
                }
                // loadThumbnailImage stores its result in the map and does not return it, so it is
                // read back here; keeping a strong reference in loaded stops the weak reference
                // from being cleared before onPostExecute runs.
                WeakReference<Bitmap> softRef = thumbImageCache.get(serverPath);
                if (null != softRef) {
                    Bitmap bitmap = softRef.get();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        loaded = bitmap;
                    }
                }

            }

            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            WeakReference<Bitmap> softRef = thumbImageCache.get(serverPath);
            Bitmap bitmap = loaded;
            if (null == bitmap && null != softRef) {
                bitmap = softRef.get();
            }
            // A missing or recycled bitmap is reported only when position is -1, and then the
            // bitmap passed may be null or recycled; other positions get no callback at all.
            if (null != bitmap && !bitmap.isRecycled()) {
                callback.imageLoaded(bitmap, serverPath, position,"");
            } else {
                if (-1 == position) {
                    callback.imageLoaded(bitmap, serverPath, position,"");
                }
            }
            this.cancel(true);
        }
    }


    /**
     * serverPath is not used; filePath is the cache key and fileName names the file on disk.
     */
    public void loadOriginalImage(Context context, String filePath, String serverPath,
            int position,String fileName,
            ImageCallback callback) {
        try {
            LoadOriginalImage task = new LoadOriginalImage(context, filePath, position,fileName, callback);
            task.execute();

        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.error(TAG,"loadOriginalImage RejectedExecutionException "+e);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            Log.error(TAG,"loadOriginalImage NoClassDefFoundError "+e);
        }

    }

    class LoadOriginalImage extends AsyncTask<Void, Void, Void> {
        Context context;
        String serverPath;
        int position;
        String fileName;
        ImageCallback callback;
        Bitmap loaded;

        LoadOriginalImage(Context context, String filePath, int position,String fileName,
                ImageCallback callback) {
            this.context = context;
            this.serverPath = filePath;
            this.position = position;
            this.callback = callback;
            this.fileName = fileName;
        }

        private boolean getBitmapCache(String filePath) {
            if (TextUtils.isEmpty(filePath))
                return false;
            // First try to find it in the memory cache
            WeakReference<Bitmap> softRef = oringinalImageCache.get(filePath);
            if (null != softRef) {
                Bitmap bitmap = softRef.get();
                if (null != bitmap && !bitmap.isRecycled()) {
                    loaded = bitmap;
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // callback must not be null, because its toString is called here.
            Log.info(TAG, "doInBackground start" +
                    " serverPath : " + serverPath +
                    " position : " + position +
                    " callback : "  + callback.toString());
            if(getBitmapCache(serverPath)) {
                Log.info(TAG,"doInBackground getBitmapCache return1");
                return null;
            }
            if (!TextUtils.isEmpty(serverPath)) {
                // Same gating as the thumbnail task: a path in the set skips loading, both flags
                // allow every position, and otherwise the position window decides.
                if (downloadOringinalTask.contains(serverPath)) {//同个任务执行重复就return。
                    Log.info(TAG,"doInBackground downloadOringinalTask return2");
                    return null;
                }
                if (mAllowLoad && firstLoad) {
                    Log.info(TAG,"loadOriginalImage 1 start");
                    loadOriginalImage(context, serverPath, position,fileName);
                    Log.info(TAG,"loadOriginalImage 1 end");
                } else if ((position <= mStopLoadLimit && position >= mStartLoadLimit)) {
                    Log.info(TAG,"loadOriginalImage 2 start");
                    loadOriginalImage(context, serverPath, position,fileName);
                    Log.info(TAG,"loadOriginalImage 2 end");
                } else {
                    Log.info(TAG,"cancel");
                    this.cancel(false);
                }

                WeakReference<Bitmap> softRef = oringinalImageCache.get(serverPath);
                if (null != softRef) {
                    Bitmap bitmap = softRef.get();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        loaded = bitmap;
                    }
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            Log.info(TAG, "onPostExecute start" +
                    " serverPath : " + serverPath +
                    " position : " + position +
                    " callback : " + callback.toString());
            super.onPostExecute(v);
            WeakReference<Bitmap> softRef = oringinalImageCache.get(serverPath);
            Bitmap bitmap = loaded;
            if (null == bitmap && null != softRef) {
                bitmap = softRef.get();
            }
            // Unlike the thumbnail task, every position is reported, even when bitmap is null, and
            // fileName is passed back.
            callback.imageLoaded(bitmap, serverPath, position,fileName);
            this.cancel(true);
        }
    }

    /**
     * 加载缩略图并且缓存
     */
    final void loadThumbnailImage(Context context, String filePath, int position,
                                  ImageCallback callback) {
        boolean isLoadLocal = false;
        // If there is no file at the path that FileUtils.getThumbnailPath returns, nothing is
        // decoded and the cache is not changed.
        String localThumbPath = FileUtils.getThumbnailPath(context, filePath);
        if (FileUtils.isFileExist(localThumbPath)) {
            isLoadLocal = true;
        }
        Bitmap loadedBitmap = null;
        if (isLoadLocal) {
            try {
                // decodeFile returns null for a file it cannot decode, and then nothing is cached;
                // OutOfMemoryError is caught so a large image does not end the worker thread.
                loadedBitmap = BitmapFactory.decodeFile(localThumbPath);
                if (null != loadedBitmap && !TextUtils.isEmpty(filePath)) {
                    thumbImageCache.put(filePath, new WeakReference<Bitmap>(loadedBitmap));
                }
                // The finally block still runs after this return.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            } finally {
                if (null != loadedBitmap && !loadedBitmap.isRecycled()) {
                    // 缓存中的图片还要显示，这里不回收
                }
            }
        }
    }



    /**
     * 从本地缓存目录加载原图并且缓存
     */
    final void loadOriginalImage(Context context, String filePath,int position,String fileName) {

        // The directory and the name are joined by plain concatenation, so the directory string
        // from getExternalImageCacheDir must end with a separator for this path to resolve.
        String localPath = CDataDefine.getExternalImageCacheDir(context)+"thumpImagePath/"+fileName;
        Bitmap loadedBitmap = FileUtils.getDiskBitmap(localPath);
        if (null != loadedBitmap && !TextUtils.isEmpty(filePath)) {
            Log.info(TAG,"loadOriginalImage LocalPath has the image not download");
            oringinalImageCache.put(filePath, new WeakReference<Bitmap>(loadedBitmap));
        }
    }

    /**
     * 获取下图bitmap从内存中
     */
    public Bitmap getBitmapCache(String serverPath) {
        // Lookup on the calling thread with no disk access; returns null for an empty path, a
        // missing entry, or a bitmap that has been collected or recycled.
        if (TextUtils.isEmpty(serverPath))
            return null;

        // First try to find it in the memory cache
        WeakReference<Bitmap> softRef = thumbImageCache.get(serverPath);
        if (null != softRef) {
            Bitmap bitmap = softRef.get();
            if (null != bitmap && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Same lookup as getBitmapCache, but in the full-size image map.
     */
    public Bitmap getOriginalBitmapCache(String serverPath) {
        if (TextUtils.isEmpty(serverPath))
            return null;

        // First try to find it in the memory cache
        WeakReference<Bitmap> softRef = oringinalImageCache.get(serverPath);
        if (null != softRef) {
            Bitmap bitmap = softRef.get();
            if (null != bitmap && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    public String getAccessToken(Context context) {
        // SharedPreferences is read only while the cached token is empty; if the key is absent,
        // the result is null, which TextUtils.isEmpty also treats as empty, so the next call reads
        // again.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = context.getSharedPreferences(
                    "netdisk", Context.MODE_PRIVATE).getString("accessToken", null);
        }
        return accessToken;
    }

    /**
     * Setting firstLoad to false here is permanent, so from now on loads depend only on the window
     * set by setLoadLimit.
     */
    public void lock() {
        mAllowLoad = false;
        firstLoad = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
        // An inverted range is ignored and the old window stays; equal bounds allow exactly one
        // position.
        if (startLoadLimit > stopLoadLimit) {
            return;
        }
        this.mStartLoadLimit = startLoadLimit;
        this.mStopLoadLimit = stopLoadLimit;
    }

    /**
     * Only mAllowLoad is restored; since firstLoad stays false, the window still controls which
     * positions load.
     */
    public void unlock() {
        mAllowLoad = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
