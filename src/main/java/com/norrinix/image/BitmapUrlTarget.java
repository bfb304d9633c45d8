/*
 * Receives a Bitmap from a Glide request for a URL and shows it in an ImageView. Glide calls
 * onResourceReady, which casts the raw result and passes it to showBitmap; the cast holds because
 * ImageLoadUtils builds this request with asBitmap().
 */
package com.norrinix.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrinix.common.utils.FighterLog;

final class BitmapUrlTarget extends SimpleTarget {
    final ImageView imageView;

    BitmapUrlTarget(int width, int height, ImageView imageView) {
        super(width, height);
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        showBitmap((Bitmap) resource, transition);
    }

    public final void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
        FighterLog.debug("LoadImageUtils", "loadImageFormUrl onResourceReady resource = " + resource+", imageView = "+imageView);
        // The URL path in ImageLoadUtils has already made the view visible before loading, so the
        // visibility call here repeats it, and a null bitmap leaves the view visible but without
        // this image.
        if (imageView != null && resource != null) {
            imageView.setImageBitmap(resource);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
