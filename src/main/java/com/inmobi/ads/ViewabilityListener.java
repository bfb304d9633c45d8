/*
 * Receives two batches of views, those that became visible and those that did not. For each view
 * it notifies the listener registered in the tracker's shared static map, passing true for the
 * first list and false for the second. Views with no registered listener are skipped.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

final class ViewabilityListener implements ViewsChangedListener {
    final ViewabilityTracker owner;

    ViewabilityListener(ViewabilityTracker viewabilityTracker) { this.owner = viewabilityTracker;}

    @Override
    public void onViewsChanged(@NonNull List<View> list, @NonNull List<View> list2) {
        for (View view : list) {
            ViewVisibilityListener viewVisibilityListener = ViewabilityTracker.viewListeners.get(view);
            if (viewVisibilityListener != null) {
                viewVisibilityListener.onVisibilityChanged(view, true);
            }
        }
        for (View view2 : list2) {
            ViewVisibilityListener viewVisibilityListener2 = ViewabilityTracker.viewListeners.get(view2);
            if (viewVisibilityListener2 != null) {
                viewVisibilityListener2.onVisibilityChanged(view2, false);
            }
        }
    }
}
