/*
 * Owns the process-wide bitmap LruCache, sized in bytes from the screen, and the screen dimensions
 * used to size it. init must run first: until then lruCache() returns null, and every helper here
 * dereferences it. All entries share one string key space, so resource bitmaps carry a "ResId:"
 * prefix. clearCache only evicts entries, while destroy also recycles every cached bitmap.
 */
package com.qihoo360.feichuan.ui.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BitmapCacheManager {
    private static LruCache<String, Bitmap> sBitmapCache;

    /**
     * Fallback dimensions until init overwrites them with the default display's size.
     */
    public static int screen_width = 720;
    public static int screen_height = 1024 + 4;

    public static void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screen_width = display.getWidth();
        screen_height = display.getHeight();
        // Budget is five full screens at 4 bytes per pixel; a 720x1280 display gives 720*1280*4*5
        // = 18,432,000 bytes.
        int realSize = screen_height * screen_width * 4 * 5;
        sBitmapCache = new LruCache<String, Bitmap>(realSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each entry by its pixel bytes so the byte budget above applies.
                return value.getRowBytes() * value.getHeight();
            }
        };

    }

    public static String getScreenSize() {
        // Smaller dimension first, so portrait 720x1280 and landscape 1280x720 both give
        // "720*1280".
        if (screen_width > screen_height) {
            return screen_height + "*" + screen_width;
        }
        return screen_width + "*" + screen_height;
    }

    public static LruCache<String, Bitmap> lruCache() {
        return sBitmapCache;
    }

    public static void clearCache() {
        if (sBitmapCache != null) {
            sBitmapCache.evictAll();
        }
        return;
    }

    public static void destroy() {
        if (sBitmapCache != null) {
            // Every cached bitmap is recycled before the cache is emptied, so any drawable still
            // holding one must not draw it afterwards.
            Set<Map.Entry<String, Bitmap>> set = sBitmapCache.snapshot().entrySet();
            Iterator<Map.Entry<String, Bitmap>> iter = set.iterator();
            Bitmap bitmap = null;
            while (iter.hasNext()) {
                bitmap = iter.next().getValue();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                iter.remove();
            }
            sBitmapCache.evictAll();
        }
    }

    /**
     * The "ResId:" prefix keeps resource keys apart from path keys. A failed decode returns null,
     * which is not put into the cache.
     */
    public static Bitmap getBitmapByResId(int resId, Context context) {
        String key = "ResId:" + resId;
        Bitmap bitmap = lruCache().get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                lruCache().put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The key ignores options, so whichever decode is cached first is returned for later calls
     * with any options.
     */
    public static Bitmap getBitmapByResId(int resId, Context context, BitmapFactory.Options options) {
        String key = "ResId:" + resId;
        Bitmap bitmap = lruCache().get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            if (bitmap != null) {
                lruCache().put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Reads the cache only; a miss returns null and nothing is decoded.
     */
    public static Bitmap getBitmapByPackageNameOnlyFromCache(String packageName) {
        Bitmap bitmap = lruCache().get(packageName);
        return bitmap;
    }
}
