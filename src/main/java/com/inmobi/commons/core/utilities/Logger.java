package com.inmobi.commons.core.utilities;

import android.util.Log;

/**
 * The SDK's log: each line goes to the Android log under the SDK's tag at its level.
 */
public final class Logger {

    private static final String TAG = "[InMobi]";

    public enum InternalLogLevel {
        NONE, ERROR, DEBUG, INTERNAL
    }

    private Logger() {
    }

    public static void log(InternalLogLevel level, String message) {
        switch (level) {
            case ERROR:
                Log.e(TAG, message);
                break;
            case DEBUG:
                Log.d(TAG, message);
                break;
            case INTERNAL:
                Log.v(TAG, message);
                break;
            default:
                break;
        }
    }
}
