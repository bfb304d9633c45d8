/*
 * Runs once the long-press timeout has passed. If the touched row is still on screen, sameWindow()
 * holds and the data has not changed, it asks the list to perform a long press. A handled press
 * resets the touch mode to -1 and clears the pressed states, and any other result sets mode 2.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.view.View;

class BaseListView$CheckForLongPress extends BaseListView$WindowRunnnable implements Runnable {
   final BaseListView listView;
    BaseListView$CheckForLongPress(BaseListView view) {
        super( view);
        listView=view;
    }

    @Override
    public void run() {
        int i = listView.mMotionPosition;
        View child = listView.getChildAt(i - listView.getFirstVisiblePosition());
        if (child != null) {
            long longPressId = listView.getAdapter().getItemId(listView.mMotionPosition);
            boolean handled = false;
            if (sameWindow() && !listView.MyGetDataChanged()) {
                handled = listView.MyperformLongPress(child, i, longPressId);
            }
            if (handled) {
                listView.MySetTouchMode(-1);
				listView.setPressed(false);
                child.setPressed(false);
            } else {
                listView.MySetTouchMode(2);
            }
        }
    }
}
