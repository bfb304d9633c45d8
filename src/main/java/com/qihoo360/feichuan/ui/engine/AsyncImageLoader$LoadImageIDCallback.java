/*
 * Callback receiving a drawable with the integer id it was requested under.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.drawable.Drawable;

public interface AsyncImageLoader$LoadImageIDCallback {
    public void imageLoaded(Drawable drawable, int id);
}
