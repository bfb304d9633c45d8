/*
 * Holds a loaded drawable, its integer id and the callback to notify; the loader's handler unpacks
 * it for LOAD_IMAGE_ID messages.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.drawable.Drawable;

public class AsyncImageLoader$LoadImageID {
    public Drawable drawable;
    public int id;
    public AsyncImageLoader$LoadImageIDCallback callback;

    public AsyncImageLoader$LoadImageID(Drawable _drawable, int _id, AsyncImageLoader$LoadImageIDCallback _callback) {
        drawable = _drawable;
        id = _id;
        callback = _callback;
    }
}
