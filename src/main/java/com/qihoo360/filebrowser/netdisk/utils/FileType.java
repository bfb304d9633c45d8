package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.qihoo360.feichuan.R;

import java.util.Locale;

/**
 * Tells a file's kind from its suffix. The kinds are the list's codes: 1 picture, 2 music,
 * 3 video, 4 document, 5 apk, 10 archive, 11 presentation, 12 pdf, 6 any other known type, and
 * -1 for a file of no known type.
 */
public class FileType {

    private static final FileType instance = new FileType();

    public static FileType getInstance() {
        return instance;
    }

    public String getMimeTypeWithSuffix(String suffix) {
        if (suffix == null || !suffix.startsWith(".")) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.substring(1).toLowerCase(Locale.US));
    }

    public int getMIMETypeInt(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return -1;
        }
        String suffix = path.substring(dot).toLowerCase(Locale.US);
        if (".pdf".equals(suffix)) {
            return 12;
        }
        if (".ppt".equals(suffix) || ".pptx".equals(suffix)) {
            return 11;
        }
        if (".zip".equals(suffix) || ".rar".equals(suffix) || ".7z".equals(suffix)) {
            return 10;
        }
        if (".apk".equals(suffix)) {
            return 5;
        }
        String mime = getMimeTypeWithSuffix(suffix);
        if (mime == null) {
            return -1;
        }
        if (mime.startsWith("image/")) {
            return 1;
        }
        if (mime.startsWith("audio/")) {
            return 2;
        }
        if (mime.startsWith("video/")) {
            return 3;
        }
        if (mime.startsWith("text/") || mime.contains("word") || mime.contains("excel")
                || mime.contains("spreadsheet")) {
            return 4;
        }
        return 6;
    }

    public int getDefalutFileDrawableId(Context context, boolean isDir, String path) {
        if (isDir) {
            return R.drawable.netdisk_folder_icon;
        }
        switch (getMIMETypeInt(path)) {
            case 1:
                return R.drawable.netdisk_file_type_picture;
            case 2:
                return R.drawable.netdisk_file_type_music;
            case 3:
                return R.drawable.netdisk_file_type_video;
            case 4:
                return R.drawable.netdisk_file_type_doc;
            case 5:
                return R.drawable.netdisk_file_type_apk;
            case 10:
                return R.drawable.netdisk_file_type_rar;
            case 11:
                return R.drawable.netdisk_file_type_ppt;
            case 12:
                return R.drawable.netdisk_file_type_pdf;
            case 6:
                return R.drawable.file_type_other_default;
            default:
                return -1;
        }
    }
}
