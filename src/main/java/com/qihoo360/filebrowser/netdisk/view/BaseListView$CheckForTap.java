/*
 * Runs after the tap delay, and acts only if the touch is still in mode 0. It marks the touch as a
 * tap and shows the touched row as pressed, with the selector placed on it. For long-clickable
 * lists it also starts the selector transition and posts CheckForLongPress after the system
 * long-press timeout.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class BaseListView$CheckForTap implements Runnable {
    final BaseListView listView;
    BaseListView$CheckForTap(BaseListView view) {
        listView = view;
    }

    @Override
    public final void run() {
        // touch modes: 0 down, 1 tap, 2 done waiting
        if (listView.MyGetTouchMode() == 0) {
            listView.MySetTouchMode(1);
            final View child = listView.getChildAt(listView.mMotionPosition - listView.getFirstVisiblePosition());
            // If the row is missing or holds focusable children, nothing more happens and the
            // touch stays in mode 1.
            if (child != null && !child.hasFocusable()) {
                listView.MysetLayoutMode(0);
                // A changed data set skips the pressed feedback and goes straight to mode 2, so no
                // long press is scheduled.
                if (!listView.MyGetDataChanged()) {
                    child.setPressed(true);
					listView.setPressed(true);
                    listView.layoutChildren();
                    // 显示专用选中方法
                    listView.MypositionSelector(listView.mMotionPosition, child);
                    listView.refreshDrawableState();
                    final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                    final boolean isLongPressable = listView.isLongClickable();
                    if (listView.getSelector() != null) {
                        final Drawable d = listView.getSelector().getCurrent();
                        // The transition runs for the same time as the long-press delay, so it
                        // finishes when the long press fires. Lists that are not long-clickable
                        // reset it instead.
                        if (d != null && d instanceof TransitionDrawable) {
                            if (isLongPressable) {
                                ((TransitionDrawable)d).startTransition(longPressTimeout);
                            } else {
                                ((TransitionDrawable)d).resetTransition();
                            }
                        }
                    }
                    if (isLongPressable) {
                        // The long-press runnable is created once and kept on the list, so later
                        // taps reuse it.
                        if (listView.mPendingCheckForLongPress == null) {
                            listView.mPendingCheckForLongPress = new BaseListView$CheckForLongPress(listView);
                        }
                        listView.mPendingCheckForLongPress.rememberWindowAttachCount();
                        listView.postDelayed(listView.mPendingCheckForLongPress, longPressTimeout);
                    } else {
                        listView.MySetTouchMode(2);
                    }
                } else {
                    listView.MySetTouchMode(2);
                }
            }
        }

    }

}
