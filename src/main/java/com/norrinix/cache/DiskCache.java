package com.norrinix.cache;

import android.content.Context;

import java.io.File;

/**
 * The loader's file cache under context.getCacheDir()/ac_file, held to a size limit in bytes.
 */
public class DiskCache {
    private static final String DIR_NAME = "ac_file";
    private static DiskCache instance;

    private final File dir;
    private final long sizeLimit;

    private DiskCache(File dir, long sizeLimit) {
        this.dir = dir;
        this.sizeLimit = sizeLimit;
    }

    public static synchronized DiskCache getInstance(Context context, long sizeLimit) {
        if (instance == null) {
            instance = new DiskCache(new File(context.getCacheDir(), DIR_NAME), sizeLimit);
        }
        return instance;
    }
}
