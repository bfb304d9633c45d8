package com.qihoo360.feichuan.activity;

import android.util.Pair;

import java.io.File;

class CommonFileManager {

    /**
     * The count and size that one file on the phone adds to a running total: (1, its length).
     */
    static Pair<Integer, Long> getFileCountByPhone(String path, int mimeType) {
        return new Pair<Integer, Long>(1, new File(path).length());
    }
}
