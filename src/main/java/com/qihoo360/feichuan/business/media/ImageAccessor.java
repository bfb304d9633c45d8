package com.qihoo360.feichuan.business.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.qihoo360.feichuan.business.media.model.ImageInfo;

import java.util.ArrayList;

/**
 * Queries the images on external storage.
 */
public class ImageAccessor {

    /**
     * Newest first. On an exception the scan stops and whatever was already gathered is returned.
     */
    public static ArrayList<ImageInfo> getImages(Context context) {
        ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    images.add(ImageInfo.fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            Log.e("ImageAccessor", "[getImages]" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }
}
