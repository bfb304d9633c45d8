/*
 * Loads image thumbnails off the main thread and hands each one to an ImageCallback on the main
 * thread. Each public load method starts one AsyncTask (LoadSubImage, LoadLocalImage or
 * LoadFolderThumbImage). In doInBackground the task checks a cache keyed by path, returns early if
 * the same path is already being decoded, applies the lock()/setLoadLimit() gate, decodes through
 * ImageFileUtils and stores the result. onPostExecute then reads the same cache and calls back
 * when it finds a usable bitmap or the position is -1. Sub and local images sit behind weak
 * references, while folder thumbnails are held strongly until clearData(), and all tasks of one
 * loader share the in-flight sets and gate fields.
 */
package com.qihoo360.filebrowser.netdisk.internet;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.filebrowser.netdisk.bean.ImageFolderBean;
import com.qihoo360.filebrowser.netdisk.utils.ImageFileUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 图片加载类
 */
public class ImageFilesAsyncLoader{
    /**
     * Bounds passed to ImageFileUtils for sub-image and local thumbnails; getIcon receives only
     * the width.
     */
    public static final int THUMBNAIL_SUB_IAMGE_MAX_WIDTH = 100;
    public static final int THUMBNAIL_SUB_IAMGE_MAX_HEIGHT= 100;
    public static final int THUMBNAIL_INTERFACE_MAX_WIDTH = 240;
    public static final int THUMBNAIL_INTERFACE_MAX_HEIGHT = 240;
    
    /**
     * Paths whose sub-image decode is running; a LoadSubImage task that finds its path here
     * returns at once instead of decoding it a second time.
     */
    HashSet<String> downloadSubTask = new HashSet<String>();
    /**
     * In-flight marker for LoadLocalImage decodes, used the same way.
     */
    HashSet<String> taskImageTask = new HashSet<String>();
    /**
     * In-flight marker for folder thumbnail decodes, used the same way.
     */
    HashSet<String> downloadThumbTask = new HashSet<String>();
    /**
     * Monitor notified by lock() and unlock(), so any thread waiting on it is woken whenever the
     * gate changes.
     */
    private Object lock = new Object();
    
    /**
     * The range check in the tasks is skipped only while both this and firstLoad are true;
     * otherwise only positions inside the load limits are decoded.
     */
    boolean mAllowLoad = true;
    /**
     * Set to false by lock() and never set back to true in this class, so after the first lock()
     * every later task goes through the range check, even after unlock().
     */
    boolean firstLoad = true;
    /**
     * Inclusive position range set by setLoadLimit(); both start at 0, so once the gate is closed
     * before any call, only position 0 passes.
     */
    int mStartLoadLimit = 0;
    int mStopLoadLimit = 0;
    
    /**
     * A reference cleared by the garbage collector counts as a miss, and the next request decodes
     * the image again.
     */
    HashMap<String, WeakReference<Bitmap>> subImageCache = new HashMap<String, WeakReference<Bitmap>>();
    HashMap<String, WeakReference<Bitmap>> localImageCache = new HashMap<String, WeakReference<Bitmap>>();
    /**
     * Folder thumbnails are held strongly, so they stay until clearData() even when nothing else
     * references them.
     */
    HashMap<String, Bitmap> thumbImageCache = new HashMap<String, Bitmap>();
    
    /**
     * Called from onPostExecute, so it runs on the main thread.
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageBitmap, String imagePath, int position);
    }

    public interface ImageLoadedByPathCallback extends ImageCallback {
        void imageLoadedByPath(Bitmap imageBitmap, String imagePath, int position, String tag);

        /**
         * Forwards with a tag built from path plus position; for example, "/a.jpg" at position 3
         * gives the tag "/a.jpg3".
         */
        default void imageLoaded(Bitmap imageBitmap, String imagePath, int position) {
            imageLoadedByPath(imageBitmap, imagePath, position, imagePath + position);
        }
    }
    
    public ImageFilesAsyncLoader(Context context) {
    }
    
    /**
     * Empties the three caches on a new thread, taking each map's monitor in turn. A task that
     * finishes after the clear can still put its bitmap back, and the in-flight sets and gate
     * fields are left as they are.
     */
    public void clearData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (subImageCache) {
                    subImageCache.clear();
                }
                synchronized (localImageCache) {
                    localImageCache.clear();
                }
                synchronized (thumbImageCache) {
                    thumbImageCache.clear();
                }
            }
        }).start();
    }

    /**
     * Cache reads and writes go through these helpers, which lock the map itself, because tasks
     * write from background threads while other threads read.
     */
    private <V> V cacheGet(HashMap<String, V> map, String key) {
        synchronized (map) {
            return map.get(key);
        }
    }

    private <V> void cachePut(HashMap<String, V> map, String key, V value) {
        synchronized (map) {
            map.put(key, value);
        }
    }
    
    /**
     * AsyncTask.execute() is meant to be called on the main thread. The four-argument task
     * constructor leaves isUploaded false, so the decode uses getIcon. If execute() is rejected,
     * the error is only printed and the callback never fires.
     */
    public void loadSubImage(final Context context, final String serverPath, final String localPath, 
            final int position, final ImageCallback imageCallback) {
        try {
            new LoadSubImage(context, serverPath, position, imageCallback).execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch(NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Passes isUpload through to the task, where true selects zoomUploadedImage instead of
     * getIcon.
     */
    public void loadSubImage(final Context context, final String serverPath, final String localPath, 
            final int position, final boolean isUpload, final ImageCallback imageCallback) {
        try {
            new LoadSubImage(context, serverPath, position, isUpload, imageCallback).execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * Results go to localImageCache, which is separate from the sub-image cache even for the same
     * path.
     */
    public void loadLocalImage(final Context context, final String serverPath, final String localPath, 
            final int position, final boolean isUpload, final ImageCallback imageCallback) {
        try {
            new LoadLocalImage(context, serverPath, position, isUpload, imageCallback).execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch(NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * imageFolderBean may be null, in which case the icon of serverPath itself is built.
     */
    public void loadFolderThumbImage(final Context context, final String serverPath, final ImageFolderBean imageFolderBean, final int position, final ImageCallback imageCallback) {
        try {
            new LoadFolderThumbImage(context, serverPath, imageFolderBean, position, imageCallback).execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch(NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks only in subImageCache; returns null for an empty path, a missing or cleared reference,
     * or a recycled bitmap.
     */
    public Bitmap getBitmapCache(String serverPath) {
        if (TextUtils.isEmpty(serverPath)){
            return null;
        }

        Bitmap bitmap = null;
        WeakReference<Bitmap> bitmapRef = cacheGet(subImageCache, serverPath);
        if (bitmapRef != null) {
            bitmap = bitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Same null rules against thumbImageCache; because its entries are strong, a hit lasts until
     * clearData() or until the bitmap is recycled.
     */
    public Bitmap getFolderThumbBitmapCache(String serverPath) {
        if (TextUtils.isEmpty(serverPath)){
            return null;
        }

        Bitmap bitmap = cacheGet(thumbImageCache, serverPath);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return null;
    }
    
    /**
     * Decodes with zoomImage and caches only a non-null result, so a failed decode is retried on
     * the next request; position -1 becomes isVisible false.
     */
    private void loadSubImage(Context context, String serverPath, final int position, final ImageCallback imageCallback) {
        Bitmap bitmap = loadSubImageFromPath(context, serverPath, position != -1);
        if (bitmap != null) {
            cachePut(subImageCache, serverPath,  new WeakReference<Bitmap>(bitmap));
        }
    }
    
    /**
     * Caches a non-null result under serverPath and also returns it, so the calling task can hold
     * it strongly.
     */
    private Bitmap loadSubImage(final Context context, final String serverPath, final int position, final boolean isUpload, final ImageCallback imageCallback) {
        Bitmap bitmap = loadSubImageFromPath(context, serverPath, position != -1, isUpload);
        if (bitmap != null) {
            cachePut(subImageCache, serverPath, new WeakReference<Bitmap>(bitmap));
        }
        return bitmap;
    }
    
    /**
     * Local-image counterpart, writing to localImageCache.
     */
    final Bitmap loadLocalImage(final Context context, final String serverPath, final int position, final boolean isUpload, final ImageCallback imageCallback) {
        Bitmap bitmap = loadLocalImageFromPath(context, serverPath, position != -1, isUpload);
        if (bitmap != null) {
            cachePut(localImageCache, serverPath,  new WeakReference<Bitmap>(bitmap));
        }
        return bitmap;
    }

    /**
     * Stores the folder bitmap strongly and returns nothing; LoadFolderThumbImage reads it back
     * from thumbImageCache in onPostExecute.
     */
    final void loadFolderThumbImageLocally(final Context context, final String serverPath, final ImageFolderBean imageFolderBean, final int position, final ImageCallback imageCallback) {
        Bitmap bitmap = loadFolderThumbFromPath(context, serverPath, imageFolderBean, position != -1);
        if (bitmap != null) {
            cachePut(thumbImageCache, serverPath, bitmap);
        }
    }
    
    /**
     * Keeps the path in downloadSubTask for the length of the decode, so a second task for the
     * same path returns early.
     */
    private Bitmap loadSubImageFromPath(Context context, String serverPath, boolean isVisible) {
        try {
            downloadSubTask.add(serverPath);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        
        Bitmap bitmap = getSubBitmapThumbnail(context, serverPath);
        
        downloadSubTask.remove(serverPath);
        
        return bitmap;
    }
    
    private Bitmap loadSubImageFromPath(Context context, String serverPath, boolean isVisible, boolean isUpload) {
        try {
            downloadSubTask.add(serverPath);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        
        Bitmap bitmap = getSubBitmapThumbnail(context, serverPath, isUpload);
        
        downloadSubTask.remove(serverPath);
        
        return bitmap;
    }
    
    /**
     * Keeps the path in taskImageTask for the length of the decode, so a duplicate LoadLocalImage
     * task returns early.
     */
    private Bitmap loadLocalImageFromPath(Context context, String serverPath, boolean isVisible, boolean isUpload) {
        try {
            taskImageTask.add(serverPath);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        
        Bitmap bitmap = getLocalBitmapThumbnail(context, serverPath, isUpload);
        
        taskImageTask.remove(serverPath);
        
        return bitmap;
    }
    
    private Bitmap getSubBitmapThumbnail(Context context, String serverPath) {
        return ImageFileUtils.getInstance().zoomImage(serverPath, THUMBNAIL_SUB_IAMGE_MAX_WIDTH, THUMBNAIL_SUB_IAMGE_MAX_HEIGHT);
    }
    
    /**
     * When isUpload is true, uses zoomUploadedImage with the context and both bounds; otherwise
     * uses getIcon with the width only.
     */
    private Bitmap getSubBitmapThumbnail(Context context, String serverPath, boolean isUpload) {
        if (isUpload) {
            return ImageFileUtils.getInstance().zoomUploadedImage(context, serverPath, THUMBNAIL_SUB_IAMGE_MAX_WIDTH, THUMBNAIL_SUB_IAMGE_MAX_HEIGHT);
        } else {
            return ImageFileUtils.getInstance().getIcon(serverPath, THUMBNAIL_SUB_IAMGE_MAX_WIDTH);
        }
    }
    
    /**
     * Local thumbnails go through zoomImageWithoutScale at the sub-image bounds.
     */
    private Bitmap getLocalBitmapThumbnail(Context context, String serverPath, boolean isUpload) {
        return ImageFileUtils.getInstance().zoomImageWithoutScale(serverPath, THUMBNAIL_SUB_IAMGE_MAX_WIDTH, THUMBNAIL_SUB_IAMGE_MAX_HEIGHT);
    }

    /**
     * Keeps the path in downloadThumbTask while the folder bitmap is built.
     */
    private Bitmap loadFolderThumbFromPath(Context context, String serverPath, ImageFolderBean imageFolderBean, boolean isVisible) {
        downloadThumbTask.add(serverPath);
        Bitmap bitmap = getFolderThumbBitmap(context, serverPath, imageFolderBean);
        downloadThumbTask.remove(serverPath);
        return bitmap;
    }

    /**
     * With a non-empty thumb list, the composed background is replaced by getIcon(first thumb,
     * 200) whenever the first path is non-empty; with no bean or no thumbs, the folder path's own
     * icon is used. For example, ["", "b.jpg"] keeps the background, and ["a.jpg"] gives the icon
     * of a.jpg.
     */
    private Bitmap getFolderThumbBitmap(Context context, String folderPath, ImageFolderBean imageFolderBean) {
        Bitmap bitmap;
        if (imageFolderBean != null) {
            List<String> imageThumbArray = imageFolderBean.getThumbList();
            if (imageThumbArray!=null && imageThumbArray.size()>0) {
                bitmap = ImageFileUtils.getInstance().getFolderBackgroundBitmap(context, imageThumbArray);
                String thumbPath = imageThumbArray.get(0);
                if (!TextUtils.isEmpty(thumbPath)) {
                    bitmap = ImageFileUtils.getInstance().getIcon(thumbPath, 200);
                }
            } else {
                bitmap = ImageFileUtils.getInstance().getIcon(folderPath, 200);
            }
        } else {
            bitmap = ImageFileUtils.getInstance().getIcon(folderPath, 200);
        }
        return bitmap;
    }

    /**
     * Clears both flags so tasks that reach the gate from now on decode only positions inside the
     * limits, then wakes any thread waiting on lock.
     */
    public void lock() {
        mAllowLoad = false;
        firstLoad = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
    
    /**
     * An inverted range is ignored and the previous limits stay: setLoadLimit(20, 10) changes
     * nothing, while setLoadLimit(10, 20) lets positions 10 through 20 load.
     */
    public void setLoadLimit(int startPosition, int stopPosition) {
        if (startPosition > stopPosition) {
            return;
        }
        mStartLoadLimit = startPosition;
        mStopLoadLimit = stopPosition;
    }
    
    /**
     * Reopens only mAllowLoad; firstLoad stays false, so the range check still applies.
     */
    public void unlock() {
        mAllowLoad = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Builds one folder thumbnail; it needs no strong field for the result because thumbImageCache
     * already holds the bitmap strongly.
     */
    class LoadFolderThumbImage extends AsyncTask<Void, Void, Void> {
        int position;
        String serverPath;
        Context context;
        ImageCallback callback;
        ImageFolderBean imageFolderBean;

        LoadFolderThumbImage(Context context, String serverPath, int position, ImageCallback callback) {
            this.context = context;
            this.serverPath = serverPath;
            this.position = position;
            this.callback = callback;
        }

        LoadFolderThumbImage(Context context, String serverPath, ImageFolderBean imageFolderBean, int position, ImageCallback callback) {
            this.context = context;
            this.serverPath = serverPath;
            this.position = position;
            this.callback = callback;
            this.imageFolderBean = imageFolderBean;
        }

        /**
         * A hit is a non-recycled bitmap in thumbImageCache; an empty path counts as a miss.
         */
        private boolean getBitmapCache(String serverPath) {
            if (TextUtils.isEmpty(serverPath)){
                return false;
            }

            Bitmap bitmap = cacheGet(thumbImageCache, serverPath);
            if (bitmap != null && !bitmap.isRecycled()) {
                return true;
            }
            return false;
        }

        /**
         * A cache hit or an empty path skips the work, a path already in flight returns at once,
         * and otherwise the gate decides between decoding and cancelling.
         */
        protected Void doInBackground(Void... params) {
            if (!getBitmapCache(serverPath)) {

                if(!TextUtils.isEmpty(serverPath)) {

                    // The other task fills the cache; this one still reaches onPostExecute with
                    // whatever is cached by then, which may be nothing.
                    if(downloadThumbTask.contains(serverPath)){
                        return null;
                    }

                    // Both flags are true only if lock() has never been called, so every position
                    // loads.
                    if (mAllowLoad && firstLoad){
                        loadFolderThumbImageLocally(context, serverPath, imageFolderBean, position, callback);
                    } else {
                        // Inclusive check: with limits 10 and 20, position 15 loads and 25 is
                        // cancelled; position -1 passes only if the start limit is -1 or lower.
                        if (position<=mStopLoadLimit && position>=mStartLoadLimit){
                            loadFolderThumbImageLocally(context, serverPath, imageFolderBean, position, callback);
                        } else {
                            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
                            // no callback is made for this position.
                            this.cancel(false);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread and calls back only with a usable bitmap, except at position -1,
         * which is called even when the bitmap is null or recycled.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Bitmap bitmap = cacheGet(thumbImageCache, serverPath);
            if (null != bitmap && !bitmap.isRecycled()) {
                callback.imageLoaded(bitmap, serverPath, position);
            } else if (position == -1){//必须支持手动加载
                callback.imageLoaded(bitmap, serverPath, position);
            }
            // The background work has already finished at this point, so this cancel interrupts
            // nothing.
            this.cancel(true);
        }
    }

    /**
     * Loads one local thumbnail into localImageCache, following the same steps as LoadSubImage but
     * with taskImageTask as its in-flight set.
     */
    class LoadLocalImage extends AsyncTask<Void, Void, Void> {
        int position;
        String serverPath;
        Context context;
        boolean isUploaded = false;
        ImageCallback callback;
        Bitmap loaded; // keeps the new bitmap alive until onPostExecute reads it from the weak cache
        
        LoadLocalImage(Context context, String serverPath, int position, ImageCallback callback) {
            this.context = context;
            this.serverPath = serverPath;
            this.position = position;
            this.callback = callback;
        }
        
        LoadLocalImage(Context context, String serverPath, int position, Boolean isUploaded, ImageCallback callback) {
            this.context = context;
            this.serverPath = serverPath;
            this.position = position;
            this.isUploaded = isUploaded;
            this.callback = callback;
        }
        
        /**
         * True only for a non-recycled bitmap still reachable through the weak reference.
         */
        private boolean getBitmapCache(String serverPath) {
            if (TextUtils.isEmpty(serverPath)){
                return false;
            }

            Bitmap bitmap = null;
            WeakReference<Bitmap> bitmapRef = cacheGet(localImageCache, serverPath);
            if (bitmapRef != null) {
                bitmap = bitmapRef.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Follows the same order as the folder task, but keeps the decoded bitmap in loaded.
         */
        protected Void doInBackground(Void... params) {
            if (!getBitmapCache(serverPath)) {
                
                if(!TextUtils.isEmpty(serverPath)) {
                    
                    if(taskImageTask.contains(serverPath)) {
                        return null;
                    }
                    
                    // Both flags are true only before the first lock(), so every position loads;
                    // after that, the inclusive limit range decides.
                    if (mAllowLoad && firstLoad){
                        loaded = loadLocalImage(context, serverPath, position, isUploaded, callback);
                    } else {
                        if (position<=mStopLoadLimit && position>=mStartLoadLimit){
                            loaded = loadLocalImage(context, serverPath, position, isUploaded, callback);
                        } else {
                            // Cancelling replaces onPostExecute with onCancelled, so the callback
                            // is skipped.
                            this.cancel(false);
                        }
                    }

                    WeakReference<Bitmap> bitmapRef = cacheGet(localImageCache, serverPath);
                    if (bitmapRef != null) {
                        Bitmap bitmap = bitmapRef.get();
                        if (bitmap != null) {
                            bitmap.isRecycled();
                        }
                    }
                }
            }
            return null;
        }
        
        /**
         * Uses the same callback rules as the folder task; a bitmap found here may also have come
         * from an earlier task, because the cache is checked before decoding.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            Bitmap bitmap = null;
            WeakReference<Bitmap> bitmapRef = cacheGet(localImageCache, serverPath);
            if (bitmapRef != null) {
                bitmap = bitmapRef.get();
            }
            if (null != bitmap && !bitmap.isRecycled()) {
                callback.imageLoaded(bitmap, serverPath, position);
            } else  if (position == -1){//必须支持手动加载
                callback.imageLoaded(bitmap, serverPath, position);
            }
            this.cancel(true);
        }
    }

    /** 
     * 子图缩略图加载功能
     */
    class LoadSubImage extends AsyncTask<Void, Void, Void> {
        /**
         * Position -1 is decoded with isVisible false and is passed to the callback even when no
         * bitmap is found.
         */
        int position;
        String serverPath;
        Context context;
        boolean isUploaded = false;
        ImageCallback callback;
        Bitmap loaded; // keeps the new bitmap alive until onPostExecute reads it from the weak cache
        
        LoadSubImage(Context context, String serverPath, int position, ImageCallback callback) {
            this.context = context;
            this.serverPath = serverPath;
            this.position = position;
            this.callback = callback;
        }
        
        LoadSubImage(Context context, String serverPath, int position, Boolean isUploaded, ImageCallback callback) {
            this.context = context;
            this.serverPath = serverPath;
            this.position = position;
            this.isUploaded = isUploaded;
            this.callback = callback;
        }
        
        private boolean getBitmapCache(String serverPath) {
            if (TextUtils.isEmpty(serverPath)){
                return false;
            }

            Bitmap bitmap = null;
            WeakReference<Bitmap> bitmapRef = cacheGet(subImageCache, serverPath);
            if (bitmapRef != null) {
                bitmap = bitmapRef.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Same order as LoadLocalImage, using downloadSubTask and subImageCache.
         */
        protected Void doInBackground(Void... params) {
            if (!getBitmapCache(serverPath)) {
                
                if(!TextUtils.isEmpty(serverPath)) {
                    
                    if(downloadSubTask.contains(serverPath)){
                        return null;
                    }
                    
                    // Outside the first load, only positions within the inclusive limits are
                    // decoded; others cancel, and their callback is skipped.
                    if (mAllowLoad && firstLoad){
                        loaded = loadSubImage(context, serverPath, position, isUploaded, callback);
                    } else {
                        if (position<=mStopLoadLimit && position>=mStartLoadLimit){
                            loaded = loadSubImage(context, serverPath, position, isUploaded, callback);
                        } else {
                            this.cancel(false);
                        }
                    }

                    WeakReference<Bitmap> bitmapRef = cacheGet(subImageCache, serverPath);
                    if (bitmapRef != null) {
                        Bitmap bitmap = bitmapRef.get();
                        if (bitmap != null) {
                            bitmap.isRecycled();
                        }
                    }
                }
            }
            return null;
        }
        
        /**
         * Uses the same callback rules as the other tasks, reading subImageCache.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            Bitmap bitmap = null;
            WeakReference<Bitmap> bitmapRef = cacheGet(subImageCache, serverPath);
            if (bitmapRef != null) {
                bitmap = bitmapRef.get();
            }
            if (null != bitmap && !bitmap.isRecycled()) {
                callback.imageLoaded(bitmap, serverPath, position);
            } else if (position == -1){//必须支持手动加载
                callback.imageLoaded(bitmap, serverPath, position);
            }
            this.cancel(true);
        }
    }
}
