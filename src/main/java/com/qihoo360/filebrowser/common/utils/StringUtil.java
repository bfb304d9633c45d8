package com.qihoo360.filebrowser.common.utils;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
