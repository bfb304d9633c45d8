/*
 * Shows an image in an ImageView with Glide. A call either runs at once or is wrapped in an
 * ImageLoadTask and posted to a Handler; either way loadImage picks the source, a File when one is
 * given, else the path as a URL. Names ending in .gif load as animated GIFs straight into the view
 * with a listener that makes it visible, and other images are decoded to a Bitmap at original size
 * and handed to a target that sets and shows it.
 */
package com.norrinix.image;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norrinix.common.utils.FighterLog;

import java.io.File;

/**
 * 图片加载器
 */
public class ImageLoadUtils {
    private static final String TAG = "LoadImageUtils";

    /**
     * 加载图片，handler不为空时投递到handler上执行
     */
    public static void loadImage(Context context, File file, String path, ImageView imageView, Handler handler) {

        // Posting returns at once and the load starts later on the Handler's looper thread; the
        // caller gets no result in either branch.
        if (handler != null) {
            // 异步
            handler.post(new ImageLoadTask(context, file, path, imageView));
        } else {
            // 同步
            loadImage(context, file, path, imageView);
        }
    }

    public static void loadImage(Context context, File file, String path, ImageView imageView) {
        // A non-null file always wins: when both a file and a path are given, the path is ignored.
        if (file == null) {
            loadImageFromUrl(context, path, imageView);
        } else {
            loadImageFromFile(context, file, imageView);
        }
    }

    /**
     * 加载本地文件图片资源
     */
    private static void loadImageFromFile(Context context, File file, ImageView imageView) {
        if (imageView == null) {
            FighterLog.error(TAG, "imageView is null");
            return;
        }
        // The suffix check is case-sensitive, so a file named "a.GIF" takes the Bitmap branch and
        // shows only a still frame.
        if (file.getName().endsWith(".gif")) {
            // RESOURCE stores the decoded result in Glide's disk cache rather than the source
            // data.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context)
                    .asGif()
                    .load(file)
                    .apply(requestOptions)
                    .listener(new GifLoadFileListener(imageView))
                    .into(imageView);
        } else {
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context)
                    .asBitmap()
                    .load(file)
                    .apply(requestOptions)
                    .into(new BitmapFileTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, imageView));
        }
    }

    private static void loadImageFromUrl(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            FighterLog.error(TAG, "imageView is null");
            return;
        }
        // A null or empty url does nothing, leaving the view as it was.
        if (!TextUtils.isEmpty(url)) {
            // Here the view is shown before the request starts, whereas the file path shows it
            // only once the image or GIF is ready.
            imageView.setVisibility(View.VISIBLE);
            if (url.endsWith(".gif")) {
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .asGif()
                        .load(url)
                        .apply(requestOptions)
                        .listener(new GifLoadUrlListener(imageView))
                        .into(imageView);
            } else {
                // No RequestOptions are applied here, so URL bitmaps use Glide's default disk
                // cache strategy instead of RESOURCE.
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(new BitmapUrlTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, imageView));
            }
        }
    }
}
