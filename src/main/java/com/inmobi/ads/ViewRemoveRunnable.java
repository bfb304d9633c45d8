/*
 * When run on the main thread, hands a page view that the pager adapter removed to the view
 * manager's recycler.
 */
package com.inmobi.ads;

import android.view.View;

final class ViewRemoveRunnable implements Runnable {
    final AdPagerAdapter adapter;
    final Object view;

    ViewRemoveRunnable(AdPagerAdapter adPagerAdapter, Object obj) {
        adapter = adPagerAdapter;
        view = obj;
    }

    @Override
    public final void run() {
        adapter.viewManager.viewRecycler.recycle((View) view);
    }
}
