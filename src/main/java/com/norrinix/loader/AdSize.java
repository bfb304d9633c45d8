/*
 * Holds a fixed banner width and height, with 320x50 and 300x250 ready as shared constants.
 */
package com.norrinix.loader;

/**
 * banner尺寸大小
 */
public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize(320, 50);// 320*50 banner
    public static final AdSize BANNER_300_250 = new AdSize(300, 250);// 300*250 banner

    private int mWidth;// 宽度
    private int mHeight;// 高度

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public final int getHeight() {
        return mHeight;
    }

    public final int getWidth() {
        return mWidth;
    }

    /**
     * This overloads rather than overrides Object.equals, so only a call with a static type of
     * AdSize compares sizes; collections and equals(Object) compare by reference, and
     * BANNER_320_50 matches a new AdSize(320, 50) only through this method.
     */
    public boolean equals(AdSize other) {
        if (other == null) {
            return false;
        } else {
            return mWidth == other.getWidth() && mHeight == other.getHeight();
        }
    }
}
