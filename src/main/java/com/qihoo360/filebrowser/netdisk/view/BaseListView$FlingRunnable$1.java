package com.qihoo360.filebrowser.netdisk.view;

import android.view.VelocityTracker;
import android.widget.OverScroller;

class BaseListView$FlingRunnable$1 implements Runnable {
		final BaseListView$FlingRunnable flingRunnable;
		BaseListView$FlingRunnable$1(BaseListView$FlingRunnable runnable) {
			flingRunnable=runnable;
		}

		@Override
		public void run() {
			final int activePointerId = flingRunnable.listView.mActivePointerId;
			final VelocityTracker velocityTracker = flingRunnable.listView.mVelocityTracker;
			final OverScroller scroller = flingRunnable.mScroller;
			// With no tracker or no active pointer there is no velocity to test, and the check
			// stops without reposting.
			if (velocityTracker == null || activePointerId == -1) {
				return;
			}
			// Velocity is in pixels per second, capped at mMaximumVelocity, and negated to match
			// the scroller's Y sign.
			velocityTracker.computeCurrentVelocity(1000, flingRunnable.listView.mMaximumVelocity);
			final float yVel = -velocityTracker.getYVelocity(activePointerId);
			// While fast enough and moving the scroller's way, check again after 40 ms. Otherwise
			// the fling ends and the touch carries on as a scroll.
			if (Math.abs(yVel) >= flingRunnable.listView.mMinimumVelocity
				&& flingRunnable.listView.MyisScrollingInDirection(scroller, 0 /*vx*/, yVel)) {
				// Keep the fling alive a little longer
				flingRunnable.listView.postDelayed(this, 40L);
			} else {
				flingRunnable.endFling();
				// touch mode 3: scroll; scroll state 1: touch scroll
				flingRunnable.listView.MySetTouchMode(3);
				flingRunnable.listView.MyreportScrollStateChange(1);
			}
		}
	}
