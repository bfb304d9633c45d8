/*
 * Static Android bitmap helpers that decode images from resources, assets, files and streams,
 * shrink or crop them, and write re-encoded copies of image files. File decoding runs a
 * bounds-only pass to learn the dimensions, lets computeSampleSize (with computeInitialSampleSize
 * and nextPowerOf2) pick an inSampleSize, then retries with larger sample sizes while the private
 * decodeFile returns null after running out of memory. getShareThumb uses getAcceptedScaledBitmap
 * to cap the longest side. compressBitmapByQuality and compressBitmapByPix write a "_compress"
 * copy and return its path or an empty string, the latter through saveBitmapToFile. Most methods
 * catch OutOfMemoryError and return null or an unscaled bitmap rather than throwing; the only
 * shared state is the constants.
 */
package com.qihoo360.filebrowser.netdisk.bitmaputil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具类，用于获取位图 and other
 */
public class BitmapUtils {
    /**
     * Longest side, in pixels, that getAcceptedScaledBitmap lets through; the short
     * decodeSampledRgb565 overload also uses it as the side limit and its square as the pixel
     * budget.
     */
    private static final int ACCEPT_BOUNDS = 2048;
    private static final int COMPRESS_PIC_LENGTH = 1280;
    private static final int COMPRESS_TO_SIZE = 409600;
    private static final String tag = "BitmapUtils";
    /**
     * Sentinel for computeSampleSize's limits; passing it for both minSideLength and
     * maxNumOfPixels yields a sample size of 1.
     */
    public static final int UNCONSTRAINED = -1;

    // 根据dpi获取图片
    public static Bitmap readBitMap(Context context, int resId) {
        InputStream is = null;
        try {
            // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of
            // ARGB_8888.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            TypedValue value = new TypedValue();
            // 获取资源图片
            is = context.getResources().openRawResource(resId);
            opt.inTargetDensity = value.density;
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            // The finally block closes the stream whether decoding returns or throws; a failing
            // close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 从asset中获取图片
    public static Bitmap readBitMapfromAssert(Context context, String path, int lHeight, int lWidth) {
        // If the asset cannot be opened the error is only printed and decoding goes on with a null
        // stream.
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.outHeight = lHeight;
        opt.outWidth = lWidth;
        try {
            // OutOfMemoryError and any other exception end in the null return below, and finally
            // closes the stream on every path.
            return BitmapFactory.decodeStream(is, null, opt);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            recycle(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // 计算合适的位图inSampleSize
    public static int computeSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        // Worked case: 4000x3000 with limits 2048 and 4194304 gives an initial size of 2, and
        // nextPowerOf2(2) keeps it at 2.
        int initialSize = computeInitialSampleSize(width, height, minSideLength, maxNumOfPixels);
        // Sizes up to 8 round up to a power of two (5 becomes 8); larger ones round up to a
        // multiple of 8, e.g. 11 becomes (11+7)/8*8 = 16.
        return initialSize <= 8 ? nextPowerOf2(initialSize) : (initialSize + 7) / 8 * 8;
    }

    /**
     * Returns the larger of two factors, one from the pixel budget and one from the side limit, so
     * the stricter limit wins; 1 when neither applies.
     */
    private static int computeInitialSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
        if (maxNumOfPixels == UNCONSTRAINED && minSideLength == UNCONSTRAINED) {
            return 1;
        }
        int initialSize;
        if (maxNumOfPixels != UNCONSTRAINED) {
            // Sampling by n divides the pixel count by n squared, hence the square root:
            // 12,000,000 / 4,194,304 is about 2.86, its root about 1.69, ceiling 2.
            initialSize = (int) Math.ceil((float) Math.sqrt((float) (w * h) / maxNumOfPixels));
        } else {
            initialSize = 1;
        }
        if (minSideLength != UNCONSTRAINED) {
            // Integer division by the side limit, so minSideLength must not be 0 here; 4000x3000
            // with 2048 gives min(1, 1) = 1, and the max keeps the budget factor of 2.
            int roundedSize = Math.min(w / minSideLength, h / minSideLength);
            initialSize = Math.max(roundedSize, initialSize);
        }
        return initialSize;
    }

    // 计算不小于n的最小2的幂
    public static int nextPowerOf2(int n) {
        // Accepted range is 1 to 2^30; any larger input would need a power of two beyond int
        // range.
        if (n <= 0 || n > (1 << 30)) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        // Subtracting one first keeps exact powers unchanged: 8 becomes 7 (111) and returns 8,
        // while 5 becomes 4 (100), is filled to 111 by the shifts, and returns 8.
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    /**
     * Uses 2048 as the side limit and 2048*2048 = 4,194,304 as the pixel budget.
     */
    public static Bitmap decodeSampledRgb565(Context context, String file) {
        return decodeSampledRgb565(context, file, ACCEPT_BOUNDS,
                ACCEPT_BOUNDS * ACCEPT_BOUNDS);
    }

    //解析bitmap
    public static Bitmap decodeSampledRgb565(Context context, String file, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels;
        // computeSampleSize needs those values.
        options.inJustDecodeBounds = true;
        decodeFile(file, options);
        // Must be cleared before the real decode, or the next call would again return no pixels.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = computeSampleSize(
                options.outWidth, options.outHeight, minSideLength, maxNumOfPixels);
        Bitmap newBitmap = null;
        try {
            // The private decodeFile turns OutOfMemoryError into null, so a null result here is
            // treated as too large and retried smaller.
            newBitmap = decodeFile(file, options);
            if (newBitmap != null) {
                Log.e(tag, "decodeSampledRgb565:" + file + " decodeFile with inSampleSize=" + options.inSampleSize + ", newBitmap==" + newBitmap);
                //decode成功
                return newBitmap;
            }
            if (newBitmap == null) {
                // Doubles the sample size up to 16: starting from 2 it tries 4, 8 and 16; starting
                // at 16 or above the loop does not run.
                for (int i = options.inSampleSize * 2; i <= 16; i *= 2) {
                    options.inSampleSize = i;
                    newBitmap = decodeFile(file, options);
                    Log.e(tag, "decodeSampledRgb565:" + file + " decodeFile with inSampleSize=" + options.inSampleSize + ", newBitmap==" + newBitmap);
                    if (newBitmap != null) {
                        //decode成功
                        return newBitmap;
                    }
                }
            }
            if (newBitmap == null) {
                Log.e(tag, file + " decodeFile failed ####");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycle(newBitmap);
            newBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            recycle(newBitmap);
            newBitmap = null;
        }
        return newBitmap;
    }

    /**
     * Tries a full-size decode, then sample sizes 2 to 5, then 16, and finally caps the result's
     * longest side at 2048 via getAcceptedScaledBitmap.
     */
    public static Bitmap getShareThumb(Context context, String file) {
        Bitmap newBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeFile(file, options);
            int mImageWidth = options.outWidth;
            int mImageHeight = options.outHeight;

            // A fresh Options object, so the real decode starts at the default sample size of 1
            // instead of reusing the bounds-only settings.
            options = new BitmapFactory.Options();
            options.outHeight = mImageHeight;
            options.outWidth = mImageWidth;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            /****************first decode get bitmap**************/
            newBitmap = decodeFile(file, options);
            Log.e(tag, "getShareThumb:" + file + " decodeFile with inSampleSize=1, newBitmap==" + newBitmap);
            if (newBitmap == null) {
                // Sample sizes 2, 3, 4 and 5 in order, stopping at the first non-null bitmap.
                for (int i = 2; i <= 5; i++) {
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = i;
                    options.outHeight = mImageHeight;
                    options.outWidth = mImageWidth;
                    newBitmap = decodeFile(file, options);
                    Log.e(tag, "getShareThumb:" + file + " decodeFile with inSampleSize=" + i + ", newBitmap==" + newBitmap);
                    if (newBitmap != null) {
                        //decode成功
                        break;
                    }
                }
            }
            // Last attempt at one sixteenth of each side.
            if (newBitmap == null) {
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 16;
                options.outHeight = mImageHeight;
                options.outWidth = mImageWidth;
                newBitmap = decodeFile(file, options);
                Log.e(tag, "getShareThumb:" + file + " decodeFile with inSampleSize=16, newBitmap==" + newBitmap);
            }
            // A null bitmap passes through unchanged; otherwise a side over 2048 is scaled down.
            newBitmap = getAcceptedScaledBitmap(newBitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycle(newBitmap);
            newBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            recycle(newBitmap);
            newBitmap = null;
        }
        return newBitmap;
    }

    // 按资源dpi获取图片
    public static Bitmap getResourceBimtap(Context ctx, int resId) {
        try {
            // openRawResource(resId, value) fills value with the resource's metadata, including
            // its density; only that is needed, so the stream is closed at once.
            TypedValue value = new TypedValue();
            InputStream is = ctx.getResources().openRawResource(resId, value);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Setting the target density to the resource's own density keeps decodeResource from
            // rescaling toward the screen density.
            options.inTargetDensity = value.density;
            return BitmapFactory.decodeResource(ctx.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught; other failures propagate to the caller.
            return null;
        }

    }

    // 图片缩放判断
    public static Bitmap getAcceptedScaledBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps are returned as they are, as is any bitmap with both sides at
        // most 2048.
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        int mImageWidth = bitmap.getWidth();
        int mImageHeight = bitmap.getHeight();
        Bitmap scaledBitmap = bitmap;
        /**
         * 1.长宽都大于2048进行缩放,按长边等比缩放
         * 2.长宽都小于2048不缩放
         * 3.长宽有一个大于2048,缩放长边,等比缩放
         */
        if (mImageWidth > ACCEPT_BOUNDS || mImageHeight > ACCEPT_BOUNDS) {
            int dstHeight;
            int dstWidth;
            // Both sides over the bound: the longer side becomes 2048 and the other keeps the
            // ratio, so 4000x3000 becomes 2048x1536.
            if (mImageWidth > ACCEPT_BOUNDS && mImageHeight > ACCEPT_BOUNDS) {
                if (mImageWidth <= mImageHeight) {
                    dstWidth = (int) (mImageWidth / ((float) mImageHeight / ACCEPT_BOUNDS));
                    dstHeight = ACCEPT_BOUNDS;
                } else {
                    dstHeight = (int) (mImageHeight / ((float) mImageWidth / ACCEPT_BOUNDS));
                    dstWidth = ACCEPT_BOUNDS;
                }
            } else {
                // Only one side is over, so it is the longer one: 1000x3000 gives 1000 / 1.4648 =
                // 682.67, truncated to 682x2048.
                if (mImageWidth <= ACCEPT_BOUNDS) {
                    dstWidth = (int) (mImageWidth / ((float) mImageHeight / ACCEPT_BOUNDS));
                    dstHeight = ACCEPT_BOUNDS;
                } else {
                    dstHeight = (int) (mImageHeight / ((float) mImageWidth / ACCEPT_BOUNDS));
                    dstWidth = ACCEPT_BOUNDS;
                }
            }
            try {
                // On success the input bitmap is not recycled, so the caller still holds both
                // bitmaps.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                        dstWidth, dstHeight, true);
            } catch (OutOfMemoryError e) {
                // 内存不足时返回原图
            }
        }
        return scaledBitmap;
    }

    // 从文件解析图片
    public static Bitmap decodeFile(String file) {
        // Decodes at full resolution with default options; OutOfMemoryError yields null.
        Bitmap newBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            newBitmap = BitmapFactory.decodeFile(file, options);
        } catch (OutOfMemoryError e) {
            recycle(newBitmap);
            newBitmap = null;
        }
        return newBitmap;
    }

    // 回收位图
    public static void recycle(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped and exceptions only printed, so callers
        // may pass anything.
        try {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the public overload, applies the caller's options, so inJustDecodeBounds and
     * inSampleSize take effect; its null-on-OutOfMemoryError result drives the retry loops above.
     */
    private static Bitmap decodeFile(String file, BitmapFactory.Options options) {
        Bitmap newBitmap = null;
        try {
            newBitmap = BitmapFactory.decodeFile(file, options);
        } catch (OutOfMemoryError e) {
            recycle(newBitmap);
        }
        return newBitmap;
    }

    // 从流中解析图片
    public static Bitmap decodeStream(InputStream path) {

        // A null stream gives null; otherwise finally closes the stream whether decoding succeeds,
        // fails or runs out of memory, so the caller must not reuse it.
        Bitmap newBitmap = null;
        if (path != null) {
            try {
                newBitmap = BitmapFactory.decodeStream(path);
            } catch (OutOfMemoryError error) {
                // 内存不足时返回null
            } finally {
                try {
                    path.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newBitmap;
    }

    // 图片缩放处理
    private static Bitmap getScaledBitmapEx(Bitmap bitmap, int originalWidth, int originalHeight,
                                                   int newWidth, int newHeight, Matrix matrix) {
        // Cuts a newWidth by newHeight region starting at (0, 0), applies matrix with filtering,
        // and returns null on OutOfMemoryError.
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(bitmap,
                    0, 0, newWidth, newHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            scaledBitmap = null;
        }
        return scaledBitmap;
    }

    /**
     * 根据屏幕 手机目前的高宽度来压缩头像  文本背景头像优化
     */
    public static Bitmap getScaleBitmap(Context context, Bitmap bitmap) {
        // The context must be an Activity; otherwise the cast throws and the outer catch returns
        // null. A null bitmap reads as 0x0, takes the square branch with a null cutBitmap, and
        // returns null.
        Bitmap cutBitmap;
        Bitmap scalerBitmap;
        try {
            // 取得屏幕宽度
            Display mDisplay = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            int mWidth = mDisplay.getWidth();
            int mWidtBitmap = bitmap == null ? 0 : bitmap.getWidth();
            int mHeightBitmap = bitmap == null ? 0 : bitmap.getHeight();
            int mMinSize;
            if (mWidtBitmap != mHeightBitmap) {
                mMinSize = mWidtBitmap >= mHeightBitmap ? mHeightBitmap
                        : mWidtBitmap;
                // The square is centred on the longer side: 800x600 gives a side of 600 with x =
                // 400 - 300 = 100 and y = 0; 600x800 gives x = 0, y = 100.
                int x = mWidtBitmap >= mHeightBitmap ? mWidtBitmap / 2
                        - mMinSize / 2 : 0;
                int y = mWidtBitmap >= mHeightBitmap ? 0 : mHeightBitmap / 2
                        - mMinSize / 2;
                if (bitmap == null) {
                    cutBitmap = null;
                } else {
                    try {
                        // 裁成正方形
                        cutBitmap = Bitmap.createBitmap(bitmap,
                                x, y, mMinSize, mMinSize, null, false);
                        // Once the crop exists the input is recycled, so callers should use only
                        // the return value; if the crop runs out of memory the uncropped input is
                        // used instead.
                        bitmap.recycle();
                    } catch (OutOfMemoryError e) {
                        cutBitmap = bitmap;
                    }
                }
            } else {
                mMinSize = mWidtBitmap;
                cutBitmap = bitmap;
            }
            // Target side by display width: up to 540 gives 120, up to 720 gives 160, wider gives
            // 240, capped at the square's side so a 100x100 image on a 1080-wide display stays
            // 100x100.
            int mWScaler;
            int mHScaler;
            if (mWidth <= 540) {
                mWScaler = 120;
                mHScaler = 120;
            } else if (mWidth <= 720) {
                mWScaler = 160;
                mHScaler = 160;
            } else {
                mWScaler = 240;
                mHScaler = 240;
            }

            // 目标尺寸不超过原图边长
            if (mMinSize < mWScaler) {
                mWScaler = mMinSize;
            }
            if (mMinSize < mHScaler) {
                mHScaler = mMinSize;
            }

            if (cutBitmap == null) {
                return null;
            } else {
                try {
                    // If scaling runs out of memory the square is returned unscaled.
                    scalerBitmap = Bitmap.createScaledBitmap(cutBitmap, mWScaler,
                            mHScaler, true);
                } catch (OutOfMemoryError e) {
                    return cutBitmap;
                }
                try {
                    // createScaledBitmap can hand back its input when the size is unchanged;
                    // comparing first avoids recycling the bitmap about to be returned.
                    if (scalerBitmap != cutBitmap) {
                        cutBitmap.recycle();
                    }
                } catch (OutOfMemoryError e) {
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return scalerBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 图片缩放
    public static Bitmap getSounRecordBitmap(Context context, Bitmap bitmap,
                                             int dstHeight, int dstWidth) {
        // Crops a centred square like getScaleBitmap, then scales it to dstWidth by dstHeight;
        // note the height argument comes first.
        Bitmap scaledBitmap = null;
        try {
            int mWidthBitmap = bitmap == null ? 0 : bitmap.getWidth();
            int mHeightBitmap = bitmap == null ? 0 : bitmap.getHeight();

            Bitmap srcBitmap;
            if (mWidthBitmap != mHeightBitmap) {
                int mMinSize = mWidthBitmap >= mHeightBitmap ? mHeightBitmap
                        : mWidthBitmap;
                int x = mWidthBitmap >= mHeightBitmap ? mWidthBitmap / 2
                        - mMinSize / 2 : 0;
                int y = mWidthBitmap >= mHeightBitmap ? 0 : mHeightBitmap / 2
                        - mMinSize / 2;
                if (bitmap == null) {
                    srcBitmap = null;
                } else {
                    try {
                        // 裁成正方形
                        srcBitmap = Bitmap.createBitmap(bitmap,
                                x, y, mMinSize, mMinSize, null, false);
                        // The input is recycled once the square copy exists; if the crop runs out
                        // of memory the uncropped input is used.
                        bitmap.recycle();
                    } catch (OutOfMemoryError e) {
                        srcBitmap = bitmap;
                    }
                }
            } else {
                srcBitmap = bitmap;
            }

            if (srcBitmap == null) {
                return null;
            }
            // Already the requested size, so the square is returned without another copy.
            if (srcBitmap.getHeight() == dstHeight && srcBitmap.getWidth() == dstWidth) {
                return srcBitmap;
            }

            try {
                scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, dstWidth,
                        dstHeight, true);
                // The size check above means the scaled bitmap is a new object, so recycling
                // srcBitmap leaves the result intact.
                srcBitmap.recycle();
                return scaledBitmap;
            } catch (OutOfMemoryError e) {
                // Out of memory while scaling: the square is returned at its own size.
                return srcBitmap;
            }
        } catch (Exception e) {
            // Other exceptions return scaledBitmap, which is null unless the scaled copy had
            // already been made.
            e.printStackTrace();
            return scaledBitmap;
        }
    }

    /**
     * 压缩图片
     * 本方法只是改变图片的保存质量,并没有对其进行缩放,所以不会改变图片的分辨率。
     */
    public static String compressBitmapByQuality(String filePath) {
        // Returns the written path, or an empty string for an empty path, an unsupported extension
        // or any failure.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String result = "";
        try {
            final int BMP_SIZE_2MB = 2000000;
            final int BMP_SIZE_1MB = 1000000;
            final int BMP_SIZE_500KB = 500000;
            final int BMP_SIZE_200KB = 200000;
            Bitmap.CompressFormat format = null;
            boolean isSupport = true;
            // Extension matching is case-sensitive: lowercase or all-uppercase png, jpg and jpeg,
            // plus lowercase gif, which is encoded as JPEG.
            if ((filePath.endsWith(".png") || filePath.endsWith(".PNG"))) {
                format = Bitmap.CompressFormat.PNG;
            } else if ((filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".JPG") || filePath.endsWith(".JPEG")) || filePath.endsWith(".gif")) {
                format = Bitmap.CompressFormat.JPEG;

            } else {
                isSupport = false;
            }
            if (!isSupport) {
                return "";
            }
            // The extension check ensures a dot exists; the copy sits beside the source, so
            // /a/b.jpg becomes /a/b_compress.jpg.
            String suffix = filePath.substring(filePath.lastIndexOf('.'));
            String desFilePathNonSuffix = filePath.substring(0, filePath.lastIndexOf('.')) + "_compress";
            String desFilePath = desFilePathNonSuffix + suffix;
            File f = new File(filePath);
            // Quality falls as the file grows: up to 200,000 bytes stays 90, over 2,000,000 bytes
            // gets 20.
            int percentage = 90;
            if (f.length() > BMP_SIZE_2MB) {
                percentage = 20;
            } else if (f.length() > BMP_SIZE_1MB) {
                // 1,500,000 bytes gives 100 - 0.75 * 80 = 40.
                percentage = (int) (100 - (double) f.length() / (BMP_SIZE_2MB) * 80);
            } else if (f.length() > BMP_SIZE_500KB) {
                // 800,000 bytes gives 100 - 0.4 * 70 = 72.
                percentage = (int) (100 - (double) f.length() / (BMP_SIZE_2MB) * 70);
            } else if (f.length() > BMP_SIZE_200KB) {
                // 300,000 bytes gives 100 - 0.15 * 60 = 91.
                percentage = (int) (100 - (double) f.length() / (BMP_SIZE_2MB) * 60);
            }
            File finalFile = new File(desFilePath);
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }
            // Full-resolution decode; a null result throws at compress, and the catches below turn
            // that and any OutOfMemoryError into an empty result.
            Bitmap outBitmap = BitmapFactory.decodeFile(filePath);
            FileOutputStream out = new FileOutputStream(finalFile);
            try {
                // The path is returned only when compress reports success; finally closes the
                // stream either way.
                if (outBitmap.compress(format, percentage, out)) {
                    result = desFilePath;
                }
            } finally {
                out.close();
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 压缩图片.
     * 如果传入的图片分辨率较大,压缩后的图片会进行缩放,从而改变了图片的分辨率。
     * 如果传入的图片最长边不超过限制,则直接返回原图片路径。
     *
     * @param filePath       源图片路径
     * @param strDesFilePath 压缩后图片所在目录前缀
     */
    public static String compressBitmapByPix(String filePath,
                                             String strDesFilePath) {
        // Returns filePath unchanged when the longer side is at most 1280, the path of a
        // downsampled copy when one was written, or an empty string on any other outcome.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        Bitmap bitmap = null;
        try {
            boolean isSupport = true;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if ((filePath.endsWith(".png") || filePath.endsWith(".PNG"))) {
                format = Bitmap.CompressFormat.PNG;
            } else if ((filePath.endsWith(".jpg")
                    || filePath.endsWith(".jpeg")
                    || filePath.endsWith(".JPG")
                    || filePath.endsWith(".JPEG")) || filePath.endsWith(".gif")) {
                format = Bitmap.CompressFormat.JPEG;
            } else {
                isSupport = false;
            }

            if (!isSupport) {
                return "";
            }
            // 最长边限制为1280
            final int MAX_WIDTH = 1280;
            // The extension check above ensures both this and the file name contain a dot.
            String suffix = filePath.substring(filePath.lastIndexOf('.'));

            File oldfile = new File(filePath);
            String oldfileName = oldfile.getName();
            String desFilePathNonSuffix = oldfileName.substring(0, oldfileName.lastIndexOf('.')) + "_compress";
            String desFilePath = desFilePathNonSuffix + suffix;
            // strDesFilePath is prepended as plain text, so it must end with a separator: "/tmp/"
            // plus "b_compress.jpg".
            desFilePath = strDesFilePath + desFilePath;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int scale = 1;
            // scale is the ceiling of the longer side over 1280: 4000x3000 gives ceil(3.125) = 4,
            // 2000x1500 gives 2, and 1280 or less gives 1.
            if (options.outWidth > options.outHeight) {
                scale = (int) Math.ceil(options.outWidth
                        / (float) MAX_WIDTH);
            } else {
                scale = (int) Math.ceil(options.outHeight
                        / (float) MAX_WIDTH);
            }
            // No downsampling needed, so no file is written and the source path stands in for the
            // result.
            if (scale <= 1) {
                return filePath;
            }
            final int DEFAULT_QUALITY = 75;
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // With scale 4, a 4000x3000 image decodes at about 1000x750.
            options.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if ((null != bitmap)) {
                // Saves at quality 75; a failed save falls through to the empty result.
                if (saveBitmapToFile(bitmap, format, DEFAULT_QUALITY, desFilePath)) {
                    return desFilePath;
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally recycles the decoded bitmap on every path, including after a successful
            // save.
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
        return "";
    }

    public static Bitmap getThumbnailForVideo(String path) {
        // Delegates to ThumbnailUtils for a micro-size thumbnail of the video at path.
        return ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    /**
     * 保存bitmap到文件
     *
     * @param bitmap  保存源bitmap
     * @param format  保存图片格式
     * @param quality 保存图片清晰度
     * @param path    保存的文件路径
     * @return 是否保存成功
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) throws IOException {
        // A null bitmap or an empty path returns false before the file system is touched.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }

        File out = new File(path);
        // createNewFile returns false for an existing file, so any old file is deleted first; if
        // deletion or creation still fails the method returns false.
        if (out.exists()) {
            out.delete();
        }
        if (!out.createNewFile()) {
            return false;
        }

        FileOutputStream fos = new FileOutputStream(out);
        try {
            // Exceptions from compress are printed and give false; IOExceptions from opening,
            // flushing or closing the stream reach the caller.
            return bitmap.compress(format, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fos.flush();
            fos.close();
        }
        return false;
    }

    /**
     * 根据路径解析bitmap
     */
    public static Bitmap decodeBitmap(String filePath) {
        // An empty path or a missing file gives null without opening a stream.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File inPutFile = new File(filePath);
        if (!inPutFile.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(inPutFile);
            // Full-resolution decode with default options; out-of-memory and file-not-found both
            // give null, and finally closes the stream.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            if (null != bitmap && !bitmap.isRecycled()) {
                return bitmap;
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
