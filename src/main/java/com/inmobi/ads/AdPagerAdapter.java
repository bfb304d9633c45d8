/*
 * Supplies pager pages built from the config's containers. Each page view is created and added at
 * once, but binding is posted to the main thread with a delay that grows with distance from the
 * renderer's selected position. Pending bind tasks are kept by position in pendingRunnables:
 * destroyItem cancels one page's bind, and releaseAll cancels every bind and sets destroyed, which
 * the bind task checks before running. Removed views are handed to the recycler on a later
 * main-thread turn.
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

final class AdPagerAdapter extends PagerAdapter implements PagerCallbacks {
    private static final String tag = "dj";
    @NonNull
    private final AdConfig owner;
    AdRenderer viewManager;
    boolean destroyed;
    /**
     * This handler is shared by every adapter and bound to the main looper, so bind and recycle
     * tasks run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    SparseArray<Runnable> pendingRunnables = new SparseArray<>();

    AdPagerAdapter(@NonNull AdConfig adConfig, @NonNull AdRenderer viewManager) {
        this.owner = adConfig;
        this.viewManager = viewManager;
    }

    @Override
    public final int getItemPosition(Object objectOfTheView) {
        Object tagAtPosition = null;
        if (objectOfTheView != null) {
            tagAtPosition = ((View) objectOfTheView).getTag();
        }
        if (tagAtPosition != null && (tagAtPosition instanceof Integer)) {
            return (Integer) tagAtPosition;
        }
        return POSITION_NONE;
    }

    @Override
    public final int getCount() {
        return owner.getContainerCount();
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Object instantiateItem(@NonNull ViewGroup viewGroup, final int position) {
        NativeAdContainer adRoot = owner.getContainer(position);
        // When a position has no container, the method returns null and adds no view to the pager.
        if (null == adRoot) {
            return null;
        }
        final ViewGroup itemView = viewManager.createContainerView(viewGroup, adRoot);
        // For example, with page 2 selected, position 5 gives a distance of 3, so its bind runs
        // after 150 ms, while the selected page binds with no delay.
        int updatedPosition = Math.abs(viewManager.selectedPosition - position);

        // Binding is delayed by 50 ms for each page away from the selected one
        final DelayedBindRunnable delayedBindRunnable = new DelayedBindRunnable(this, position, itemView, viewGroup, adRoot);
        pendingRunnables.put(position, delayedBindRunnable);
        handler.postDelayed(delayedBindRunnable, updatedPosition * 50);
        itemView.setLayoutParams(NativeAdUtils.createLayoutParams(adRoot, viewGroup));
        itemView.setTag(position);
        viewGroup.addView(itemView);
        return itemView;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup viewGroup, int position, final @NonNull Object object) {
        viewGroup.removeView((View) object);
        Runnable pendingRunnable = pendingRunnables.get(position);
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            NativeAdUtils.class.getSimpleName();
        }
        handler.post(new ViewRemoveRunnable(this, object));
    }

    @Override
    public final void releaseAll() {
        destroyed = true;
        int pendingCount = pendingRunnables.size();
        for (int i = 0; i < pendingCount; ++i) {
            int key = pendingRunnables.keyAt(i);
            handler.removeCallbacks(pendingRunnables.get(key));
        }
        pendingRunnables.clear();
    }
}
