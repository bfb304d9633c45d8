/*
 * Holds a loaded drawable, the path it belongs to and the callback to notify; the loader's handler
 * unpacks it for LOAD_IMAGE_PATH messages.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.drawable.Drawable;

//for special listview
public class AsyncImageLoader$LoadImagePath {
    public Drawable drawable;
    public String path;
    public AsyncImageLoader$LoadImagePathCallback callback;

    public AsyncImageLoader$LoadImagePath(Drawable _drawable, String _path,
            AsyncImageLoader$LoadImagePathCallback _callback) {
        drawable = _drawable;
        path = _path;
        callback = _callback;
    }
}
