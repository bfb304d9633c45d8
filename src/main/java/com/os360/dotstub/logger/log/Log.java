package com.os360.dotstub.logger.log;

/**
 * The kit's log: passes each line to android.util.Log while DotStub.setLogEnable(true) holds.
 */
public final class Log {

    static boolean enable = false;

    private Log() {
    }

    public static void setEnable(boolean isEnable) {
        enable = isEnable;
    }

    public static void d(String tag, String msg) {
        if (enable) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enable) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enable) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enable) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
