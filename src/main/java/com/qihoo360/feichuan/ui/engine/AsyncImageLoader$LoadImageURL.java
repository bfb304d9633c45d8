/*
 * Holds a loaded drawable, its index, its URL and the callback to notify; the loader's handler
 * unpacks it for LOAD_IMAGE_URL messages.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.drawable.Drawable;

public class AsyncImageLoader$LoadImageURL {
    public Drawable drawable;
    public int index;
    /**
     * The empty default is replaced by whatever the constructor receives, null included.
     */
    public String url = "";
    public AsyncImageLoader$LoadImageURLCallback callback;

    public AsyncImageLoader$LoadImageURL(Drawable _drawable, int _index, String _url,
            AsyncImageLoader$LoadImageURLCallback _callback) {
        drawable = _drawable;
        index = _index;
        url = _url;
        callback = _callback;
    }
}
