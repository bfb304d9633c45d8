package com.qihoo360.feichuan.business.media.model;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One image from MediaStore; albumName is the name of its folder and dateTaken
 * the time it was shot in milliseconds, 0 when unknown.
 */
public class ImageInfo extends FileBaseInfo {
    public long id;
    public String albumName;
    public long dateTaken;

    public static ImageInfo fromCursor(Cursor cursor) {
        ImageInfo info = new ImageInfo();
        info.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        info.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        info.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
        info.fileDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        info.fileName = info.fileDisplayName;
        info.albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        info.dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
        info.fileType = "IMAGE";
        return info;
    }
}
