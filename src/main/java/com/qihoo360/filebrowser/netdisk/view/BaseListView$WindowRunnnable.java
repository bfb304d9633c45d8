package com.qihoo360.filebrowser.netdisk.view;

/**
 * A runnable that only acts while the list is still in the window it was posted from.
 */
class BaseListView$WindowRunnnable {

    private final BaseListView view;
    private int mOriginalAttachCount;

    BaseListView$WindowRunnnable(BaseListView view) {
        this.view = view;
    }

    public void rememberWindowAttachCount() {
        mOriginalAttachCount = view.getWindowAttachCount();
    }

    public boolean sameWindow() {
        return view.hasWindowFocus() && view.getWindowAttachCount() == mOriginalAttachCount;
    }
}
