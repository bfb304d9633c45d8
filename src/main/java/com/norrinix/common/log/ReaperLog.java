package com.norrinix.common.log;

import android.util.Log;

/**
 * Log of the loader's start-up.
 */
public class ReaperLog {
    private static final String TAG = "Reaper";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
