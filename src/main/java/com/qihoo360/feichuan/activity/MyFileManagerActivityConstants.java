package com.qihoo360.feichuan.activity;

import android.util.Pair;

class MyFileManagerActivityConstants {
    /** Running count and size of the phone's files, summed as the folders are scanned. */
    static final DataCount ALL_DATA_COUNT = new DataCount();

    static class DataCount {
        int count;
        long size;

        /** pair: (number of files, their total size). */
        synchronized void addValue(Pair<Integer, Long> pair) {
            count += pair.first;
            size += pair.second;
        }
    }
}
