package com.qihoo360.filebrowser.netdisk.bitmaputil;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qihoo360.filebrowser.netdisk.utils.ImageFileUtils;

/**
 * Puts a picture's thumbnail into a list's ImageView. Source 1 is a local file; source 0 is a
 * file on the cloud drive, whose thumbnails only the drive's own service hands out, so those
 * rows keep their default image.
 */
public class ImageFetcher {

    private static final int THUMB_SIZE = 200;

    private int imageSource;

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }

    public void loadImage(String fileId, String path, ImageView imageView) {
        if (imageSource != 1) {
            return;
        }
        Bitmap bitmap = ImageFileUtils.getInstance().getIcon(path, THUMB_SIZE);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
