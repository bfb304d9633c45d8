package com.qihoo360.feichuan.business.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.qihoo360.feichuan.business.media.model.VideoInfo;

import java.util.ArrayList;

/**
 * Queries the videos on external storage.
 */
public class VideoAccessor {

    /**
     * Newest first. On an exception the scan stops and whatever was already gathered is returned.
     */
    public static ArrayList<VideoInfo> getVideoes(Context context) {
        ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    videos.add(VideoInfo.fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            Log.e("VideoAccessor", "[getVideoes]" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }
}
