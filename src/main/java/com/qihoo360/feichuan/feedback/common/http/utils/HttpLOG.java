package com.qihoo360.feichuan.feedback.common.http.utils;

import com.qihoo360.qikulog.Log;

/**
 * The log of the feedback and HTTP helpers; it writes to the program's log.
 */
public class HttpLOG {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
