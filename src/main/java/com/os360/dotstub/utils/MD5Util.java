package com.os360.dotstub.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of downloaded files, as lower-case hex, and its comparison with the market's value.
 */
public class MD5Util {

    public static String getFileMD5Value(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean checkMd5Value(String fileMd5, String webMd5) {
        return !TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(webMd5);
    }

    public static boolean checkFileMd5Value(File file, String md5) {
        try {
            return checkMd5Value(getFileMD5Value(file), md5);
        } catch (Exception e) {
            return false;
        }
    }
}
