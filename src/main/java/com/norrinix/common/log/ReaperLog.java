package com.norrinix.common.log;

import android.util.Log;

import com.norrinix.common.utils.FighterLog;

/**
 * Log of the loader's start-up: the loader's log (FighterLog) with a warning level.
 */
public class ReaperLog extends FighterLog {
    private static final String TAG = "Reaper";

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
