/*
 * Adapts a platform AnimatedImageDrawable, decoded from a file path, to the AnimatedImage
 * interface. The constructor decodes the file with ImageDecoder, which needs API 28; that is why
 * the NewApi warnings are suppressed. startAnimation registers an AnimationRestartCallback that
 * starts the drawable again each time it ends, so the image loops without end. Size, drawing and
 * running state come straight from the wrapped drawable.
 */
package com.inmobi.ads;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;

import java.io.File;
import java.io.IOException;

public final class AnimatedGifDrawable implements AnimatedImage {
    /**
     * Package-visible so AnimationRestartCallback can restart this same drawable when an animation
     * pass ends.
     */
    AnimatedImageDrawable animatedDrawable;
    private AnimatedImageCallback drawableCallback;

    @SuppressLint({"NewApi"})
    public AnimatedGifDrawable(String gifUri) throws IOException {
        // The file must decode to an animated image, because the result is cast to
        // AnimatedImageDrawable; read or decode errors surface as IOException.
        this.animatedDrawable = (AnimatedImageDrawable) ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(gifUri)));
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void startAnimation() {
        // The callback is registered before start so that the end of the first pass is already
        // caught.
        this.animatedDrawable.registerAnimationCallback(new AnimationRestartCallback(this));
        this.animatedDrawable.start();
    }

    @Override
    public final int getWidth() {
        return this.animatedDrawable.getIntrinsicWidth();
    }

    @Override
    public final int getHeight() {
        return this.animatedDrawable.getIntrinsicHeight();
    }

    @Override
    public final void draw(Canvas canvas, float width, float height) {
        this.animatedDrawable.draw(canvas);
    }

    @Override
    public final void stop() {
    }

    @Override
    public final boolean isRunning() {
        return this.animatedDrawable.isRunning();
    }

    @Override
    public final void setCallback(AnimatedImageCallback drawableCallback) {
        this.drawableCallback = drawableCallback;
    }

    @Override
    public final void setVisible(boolean z) {
    }
}
