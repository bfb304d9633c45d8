package com.os360.dotstub.utils;

import java.io.File;

/**
 * Free space of the download folder, and the room a download leaves free beyond its own size.
 */
public class StorageUtils {

    public static final long LIMITE_NEED_SPACE_SIZE = 10 * 1024 * 1024;

    public static long getAvailSize(File dir) {
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
