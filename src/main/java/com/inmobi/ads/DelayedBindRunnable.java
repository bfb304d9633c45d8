/*
 * Binds one pager page's container view after its delay, unless the adapter has been released. It
 * first removes its own entry from pendingRunnables so that later cancellation skips it.
 */
package com.inmobi.ads;

import android.view.ViewGroup;

final class DelayedBindRunnable implements Runnable {
    final int position;
    final ViewGroup parentGroup;
    final ViewGroup group;
    final AdPagerAdapter adapter;
    final NativeAdContainer container;

    DelayedBindRunnable(AdPagerAdapter adPagerAdapter, int i, ViewGroup viewGroup, ViewGroup viewGroup2, NativeAdContainer nativeAdContainer) {
        adapter = adPagerAdapter;
        this.position = i;
        parentGroup = viewGroup;
        group = viewGroup2;
        container = nativeAdContainer;
    }

    @Override
    public final void run() {
        if (!adapter.destroyed) {
            adapter.pendingRunnables.remove(position);
            // parentGroup holds the page's item view, not the pager, because AdPagerAdapter passes
            // the item view first.
            adapter.viewManager.bindContainerView(parentGroup, container);
        }
    }
}
