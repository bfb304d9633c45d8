package com.qihoo360.feichuan.business.media.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * One video from MediaStore; duration and dateTaken are in milliseconds;
 * thumbnail and thumbpath hold its picture once the list has made it ("-1" when none could be).
 */
public class VideoInfo extends FileBaseInfo {
    public long id;
    public long duration;
    public long dateTaken;
    public Bitmap thumbnail;
    public String thumbpath;

    public static VideoInfo fromCursor(Cursor cursor) {
        VideoInfo info = new VideoInfo();
        info.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        info.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        info.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        info.fileDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        info.fileName = info.fileDisplayName;
        info.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        info.dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
        info.fileType = "VIDEO";
        return info;
    }
}
