/*
 * Listens to a Glide GIF request for a URL and makes the target ImageView visible once the
 * animation is ready. Glide itself puts the GifDrawable into the view, because ImageLoadUtils ends
 * the request with into(imageView), and the URL path has already made the view visible before
 * loading.
 */
package com.norrinix.image;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class GifLoadUrlListener implements RequestListener {
    final ImageView imageView;

    GifLoadUrlListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return showGif((GifDrawable) resource, model, target, dataSource, isFirstResource);
    }

    public final boolean showGif(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        if (imageView != null && resource != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        // Returning false lets Glide go on to set the drawable on the view; true would mean the
        // listener had handled it and the view would stay without the GIF.
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
        // Not consuming the failure keeps Glide's default failure handling for the view.
        return false;
    }
}
