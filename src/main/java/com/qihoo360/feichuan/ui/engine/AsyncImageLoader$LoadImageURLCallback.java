/*
 * Callback receiving a drawable with the URL and index it was requested for.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.drawable.Drawable;

public interface AsyncImageLoader$LoadImageURLCallback {
    public void imageLoaded(Drawable drawable, String url, int index);
}
