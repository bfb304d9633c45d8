package com.qihoo360.feichuan.business.media.model.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A named bitmap cache: recent bitmaps in memory, all of them as PNG files in the app's cache
 * folder of that name, each file named by the hash of its key plus ".0".
 */
public class ImageCache {
    private static final Map<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

    private final File mDiskDir;
    private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageCache(File diskDir) {
        mDiskDir = diskDir;
        mDiskDir.mkdirs();
    }

    public static synchronized ImageCache findOrCreateCache(Context context, String uniqueName) {
        ImageCache cache = sCaches.get(uniqueName);
        if (cache == null) {
            cache = new ImageCache(getDiskCacheDir(context, uniqueName));
            sCaches.put(uniqueName, cache);
        }
        return cache;
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getCacheDir(), uniqueName);
    }

    /**
     * A null bitmap is ignored.
     */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        mMemory.put(key, bitmap);
        File file = new File(mDiskDir, Utils.hashKeyForDisk(key) + ".0");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null when the key is in neither memory nor the folder.
     */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = mMemory.get(key);
        if (bitmap == null) {
            File file = new File(mDiskDir, Utils.hashKeyForDisk(key) + ".0");
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    mMemory.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }
}
