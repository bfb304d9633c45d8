/*
 * Wraps one image load so it can be posted to a Handler; run forwards the captured context, file,
 * path and view to ImageLoadUtils.loadImage on that Handler's thread.
 */
package com.norrinix.image;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

final class ImageLoadTask implements Runnable {

    final Context context;
    final File file;
    final String path;
    final ImageView imageView;

    ImageLoadTask(Context context, File file, String path, ImageView imageView) {
        this.context = context;
        this.file = file;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        ImageLoadUtils.loadImage(context, file, path, imageView);
    }
}
