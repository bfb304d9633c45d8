/*
 * Stand-in for the InMobi SDK's animated image: a GIF decoder that plays.
 */
package com.inmobi.ads;

import android.graphics.Canvas;

interface AnimatedImage extends GifDecoder {
    void startAnimation();

    int getWidth();

    int getHeight();

    void draw(Canvas canvas, float width, float height);

    void stop();

    boolean isRunning();

    void setCallback(AnimatedImageCallback callback);

    void setVisible(boolean visible);
}
