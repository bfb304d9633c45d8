package com.qihoo360.feichuan.activity;

/**
 * Tells a second tap that follows the last one too closely, so that it is ignored.
 */
public class FastClick {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean doubleClick = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return doubleClick;
    }
}
