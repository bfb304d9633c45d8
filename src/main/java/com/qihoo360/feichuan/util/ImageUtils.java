package com.qihoo360.feichuan.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.qihoo360.feichuan.business.media.model.CommonInfo.Category;
import com.qihoo360.feichuan.business.media.model.cache.Utils;
import com.qihoo360.feichuan.ui.engine.FileCacheManagerImpl;
import com.qihoo360.feichuan.ui.engine.FileOperatorContext;
import com.qihoo360.qikulog.Log;

import java.io.File;

/**
 * Thumbnails kept in the file cache's thumbnail folder, each file named by the md5 key that the
 * caller builds (path + "_" + width + "X" + height). A key already on disk is read back, not made
 * again.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    public static File getFileFromThumb(String name) {
        return new File(FileOperatorContext.getInstance().getFileOperator().getThumbCacheDir(), name);
    }

    public static String getFileFromThumbPath(String name) {
        return getFileFromThumb(name).getAbsolutePath();
    }

    /**
     * The cached thumbnail of key, or null when none has been made yet.
     */
    public static Bitmap getMiniThumbnail(String key, Category category) {
        if (!getFileFromThumb(key).exists()) {
            return null;
        }
        return FileCacheManagerImpl.getInstance().readThumbnailBitmap(key);
    }

    /**
     * The picture at srcPath cut to width x height and kept under key.
     */
    public static Bitmap createFromFile(Context context, String srcPath, String key, int width, int height) {
        Bitmap bitmap = getMiniThumbnail(key, null);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = Utils.createThumb(srcPath, width, height);
        return save(key, bitmap);
    }

    /**
     * The media store's own small thumbnail of the picture at srcPath, cut to width x height and
     * kept under key; null when the store has none.
     */
    public static Bitmap createThumnailsFromMiniCache(Activity activity, String srcPath, String key, int width,
                                                      int height, Category category) {
        Bitmap bitmap = getMiniThumbnail(key, category);
        if (bitmap != null) {
            return bitmap;
        }
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                new String[]{srcPath}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Bitmap mini = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
                    cursor.getLong(0), MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (mini == null) {
                return null;
            }
            return save(key, ThumbnailUtils.extractThumbnail(mini, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
        } finally {
            cursor.close();
        }
    }

    /**
     * A frame of the video at filePath, kept under key; null when none can be read.
     */
    public static Bitmap createVideoBitmap(String filePath, String key) {
        Bitmap bitmap = getMiniThumbnail(key, null);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        return save(key, bitmap);
    }

    /**
     * Draws an app icon into a bitmap kept under key.
     */
    public static Bitmap drawable2Bitmap(String key, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return save(key, bitmap);
    }

    private static Bitmap save(String key, Bitmap bitmap) {
        if (bitmap != null && !FileCacheManagerImpl.getInstance().saveThumbnailToFile(key, bitmap)
                && !getFileFromThumb(key).exists()) {
            Log.e(TAG, "[save][failed]" + key);
        }
        return bitmap;
    }
}
