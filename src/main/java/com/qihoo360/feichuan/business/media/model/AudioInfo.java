package com.qihoo360.feichuan.business.media.model;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * One piece of music, from MediaStore or found as a file; duration is in milliseconds.
 */
public class AudioInfo extends FileBaseInfo {
    public long id;
    public String artist;
    public long duration;

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public static AudioInfo fromCursor(Cursor cursor) {
        AudioInfo info = new AudioInfo();
        info.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        info.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        info.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
        info.fileDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        info.fileName = new File(info.filePath).getName();
        info.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        info.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        info.fileType = "MUSIC";
        return info;
    }

    /**
     * For a file that MediaStore does not list; the title is the file name without its extension.
     */
    public static AudioInfo fromExFile(File file) {
        AudioInfo info = new AudioInfo();
        info.filePath = file.getAbsolutePath();
        info.fileSize = file.length();
        info.fileName = file.getName();
        int dot = info.fileName.lastIndexOf('.');
        info.fileDisplayName = dot > 0 ? info.fileName.substring(0, dot) : info.fileName;
        info.fileType = "MUSIC";
        return info;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
