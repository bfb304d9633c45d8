package com.qihoo360.feichuan.activity.fragment;

import android.graphics.drawable.Drawable;

/**
 * Told by the pick lists when an item is chosen, so the host screen can fly the item's picture to
 * the send button; the file list also reports a pick that DataCenter refused.
 */
public interface ShareContentItemClicked {

    void onItemClicked(int x, int y, int width, int height, Drawable drawable);

    /** checked is the state the row's check box should go back to for the file at path. */
    default void onFileChecked(boolean checked, String path) {
    }
}
