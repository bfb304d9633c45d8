package com.qihoo360.feichuan.business.media.model.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the thumbnail cache.
 */
public class Utils {

    /**
     * The MD5 of key in hex, safe as a file name; the hash code in decimal if MD5 is missing.
     */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(String.valueOf(key).getBytes())) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(String.valueOf(key).hashCode());
        }
    }

    /**
     * The picture at path cut to width x height from its middle, or null if it can't be read.
     * It is decoded at the smallest power-of-two scale that still covers the size.
     */
    public static Bitmap createThumb(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
