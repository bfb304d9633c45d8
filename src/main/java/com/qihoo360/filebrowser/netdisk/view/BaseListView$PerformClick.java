/*
 * Delivers a deferred click for mClickMotionPosition. It calls performItemClick with that row's
 * view and adapter id. It does nothing if the data changed, the adapter is missing or empty, the
 * position is invalid or not below the adapter count, sameWindow() fails, or the row is off
 * screen.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.view.View;
import android.widget.ListAdapter;

class BaseListView$PerformClick extends BaseListView$WindowRunnnable implements Runnable {
    final BaseListView listView;
	int mClickMotionPosition;
    BaseListView$PerformClick(BaseListView view) {
        super( view);
        listView = view;
    }

    @Override
    public void run() {
        if (listView.MyGetDataChanged()) return;
        final ListAdapter adapter = listView.getAdapter();
        final int motionPosition = mClickMotionPosition;
        if (adapter != null && listView.getCount() > 0 && motionPosition != BaseListView.INVALID_POSITION) {
            final int count = adapter.getCount();
            if (motionPosition < count && (sameWindow() )) {
                View view = listView.getChildAt(motionPosition - listView.getFirstVisiblePosition());
                if (view != null) {
					listView.performItemClick(view, motionPosition, adapter.getItemId(motionPosition));
                }
            }
        }
    }

}
