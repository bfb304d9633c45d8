/*
 * Callback receiving a drawable with the file path it was loaded for.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.drawable.Drawable;

public interface AsyncImageLoader$LoadImagePathCallback {
    public void imageLoaded(Drawable drawable, String path);
}
