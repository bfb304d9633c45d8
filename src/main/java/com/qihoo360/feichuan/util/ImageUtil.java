package com.qihoo360.feichuan.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video thumbnails of the media store: the path it keeps for a video id, the small picture it
 * makes for one, and that picture written to a file of ours.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * The thumbnail file that the media store keeps for video id, or null when it has none.
     */
    public static String getImageThumbnailPath(Context context, long id) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{String.valueOf(id)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The media store's small thumbnail of video id; key names the file it is going to.
     */
    public static Bitmap getImageThumbnail(Context context, long id, String key) {
        Log.d(TAG, "[getImageThumbnail]" + id + " -> " + key);
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    /**
     * Writes bmp to file as a JPEG; its path, or null when there is nothing to write.
     */
    public static String saveThumbnailFileFromMiniCache(File file, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "[saveThumbnailFileFromMiniCache]" + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
