package com.qihoo360.feichuan.activity;

/**
 * Tells a picture by its file extension (without the dot).
 */
public class StringUtils {

    public static boolean isPicture(String extension) {
        String ext = extension.toLowerCase();
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp") || ext.equals("webp");
    }
}
