package com.qihoo360.filebrowser.netdisk.utils;

import com.qihoo360.qikulog.Log;

public class Logs {

    public static void d(String tag, int line, String msg) {
        Log.d(tag, line + " " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
