/*
 * Animates the list's vertical motion with one OverScroller, reused across three phases that
 * mFlingDirection tracks. During a normal fling, run feeds the scroller's per-frame steps to
 * trackMotionScroll. When an edge is hit with motion left, run pushes scrollY past the edge, and
 * startAtFlingToOverFling carries it on briefly. startSpringbackAtOverFling then animates scrollY
 * back to 0. A fast crossing of 0 during spring-back becomes a fresh normal fling. The touch mode,
 * read and set on the list, picks run's branch, and endFling returns everything to rest.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.OverScroller;

    // Drives normal flings of the list and the over-fling / spring-back beyond its edges.
	// Touch modes used here: -1 rest, 3 scroll, 4 fling, 5 overscroll, 6 overfling.
	class BaseListView$FlingRunnable implements Runnable {
    /**
     * Set to 97% of the platform scroll friction. It is restored after the overfling temporarily
     * sets friction to 1.0.
     */
    private final float mFriction;
    /**
     * Scroller Y from the previous frame. Each frame scrolls by the difference between it and the
     * new Y.
     */
    private int mLastFlingY;
    final OverScroller mScroller;
    // 0: normal fling, 1: flinging past the edge, 2: springing back
    private int mFlingDirection;
    private static final int FLYWHEEL_TIMEOUT = 40; // milliseconds
    final BaseListView listView;
    BaseListView$FlingRunnable(BaseListView view) {
        listView = view;
        mFlingDirection = 0;
        mFriction = ViewConfiguration.getScrollFriction() * 0.97f;
        mScroller = new OverScroller(view.getContext());
        mScroller.setFriction(mFriction);
    }

    int getFlingDirection() {
        return mFlingDirection;
    }

    /**
     * The flywheel check is created once and posted again while the finger keeps pushing in the
     * fling's direction.
     */
    private final Runnable mCheckFlywheel = new CheckFlywheel(this);

    /**
     * Acts only in mode 4. The overfling is limited to 45% of the view height; for example, a
     * height of 1000 allows scrollY to reach ±450.
     */
    void startAtFlingToOverFling() {
		if (listView.MyGetTouchMode() == 4) {
            // 取消前面的动画.
            mScroller.abortAnimation();
            listView.removeCallbacks(this);
            // 配置参数
            final int distance = (int) (listView.getHeight() * 0.45f);
            int v = (int)mScroller.getCurrVelocity();
            // A zero current velocity is replaced by listView.defaultVelocity, so the overfling
            // still moves.
            if (Math.abs(v) == 0) {
                if (v < 0) {
                    v = -listView.defaultVelocity;
                } else {
                    v = listView.defaultVelocity;
                }
            }
            int signV = v < 0 ? Math.max(v, -listView.mMaxFlingVelocity) : Math.min(v, listView.mMaxFlingVelocity);
            // Only the magnitude is kept. The direction follows the sign of scrollY, so the
            // overfling continues the way the edge was already crossed.
            signV = listView.getScrollY() < 0 ? 0 - Math.abs(signV) : Math.abs(signV);
            listView.MysetInterpolator(mScroller, null);

            // Friction 1.0 and the ±distance bounds are used only to compute a clamped end point.
            // startScroll below replaces that motion, and the normal friction is restored right
            // after.
            mScroller.setFriction(1.0f);
            mScroller.fling(0, listView.getScrollY(), 0, signV , 0, 0, -Math.abs(distance), Math.abs(distance));

            mScroller.setFriction(mFriction);
            // 按fling算出的终点滑动
            int newScroolY = mScroller.getFinalY() - listView.getScrollY();
            listView.MysetInterpolator(mScroller, new DecelerateInterpolator(1.0f));
            // Reaches the end point in 160 ms. Mode 6 with direction 1 sends the next frames to
            // run's overscroll branch, which springs back when the scroll finishes.
            mScroller.startScroll(0, listView.getScrollY(), 0, newScroolY , 160);
            mFlingDirection = 1; //flying;
            listView.MySetTouchMode(6);
            listView.postOnAnimationEx(this);
        }

    }

    /**
     * Acts only in mode 5, turning a release while overscrolled into motion. For example, with
     * scrollY at -80 and i at 2000, the fling velocity is -2000 and the predicted end stays
     * negative. The content would never get back past 0, so it springs back at once. With i at
     * -2000 the end is positive, so direction 2 lets run detect the crossing of 0.
     */
    void startAtOverScrollToFling(int i) {
		if (listView.MyGetTouchMode() == 5) {
            mScroller.abortAnimation();
            listView.removeCallbacks(this);
            i = i < 0 ? Math.max(i, -listView.mMaxFlingVelocity) : Math.min(i, listView.mMaxFlingVelocity);

            listView.MysetInterpolator(mScroller, null);
            // 设定为特定的摩擦力.
            mScroller.setFriction(mFriction);
            mScroller.fling(0, listView.getScrollY(), 0, -i, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);

            if (Math.signum(mScroller.getFinalY()) == Math.signum(listView.getScrollY())) {
                // 不会到达另一端.进行overfling回弹.
                startSpringbackAtOverFling();
                return;
            }
            mFlingDirection = 2;
            listView.MySetTouchMode(6);
            listView.postOnAnimationEx(this);
        }
    }

    // 回弹效果,在overfling中使用.
    boolean startSpringbackAtOverFling() {
        // Works only in modes 5 and 6 and returns whether it started. It animates scrollY from its
        // current value to 0 with an overshooting interpolator, over getScrollDuration of the
        // current offset.
        final int overFlingTouchMode = listView.MyGetTouchMode();
        boolean returnval = false;
        if (overFlingTouchMode == 6 || overFlingTouchMode == 5) {
            mScroller.abortAnimation();
            listView.removeCallbacks(this);
            final int oldScroll = listView.getScrollY();
            mScroller.fling(0, oldScroll, 0, 0 , 0, 0, 1, 1);
            listView.MysetInterpolator(mScroller, new OvershootInterpolator(2.0f));

            mScroller.startScroll(0, oldScroll, 0, -oldScroll ,
                                  listView.getScrollDuration(listView.getScrollY()));
            mFlingDirection = 2;
            listView.MySetTouchMode(6);
            listView.postOnAnimationEx(this);
            returnval = true;
        }
        return returnval;

    }

    /**
     * Does not set the touch mode, and run stops unless the mode is 3, 4 or 6, so callers set it.
     * The velocity is clamped to ±mMaximumVelocity.
     */
    void start(int initialVelocity) {

        int inInitialVelocity = initialVelocity < 0 ? Math.max(initialVelocity, -listView.mMaximumVelocity) : Math.min(initialVelocity, listView.mMaximumVelocity);
        listView.MysetInterpolator(mScroller, null);
        // The scroller is bounded to 0..Integer.MAX_VALUE, so a negative fling starts at the top
        // of that range and a positive one at 0. Both have room to move.
        int initialY = inInitialVelocity < 0 ? Integer.MAX_VALUE : 0;

        mLastFlingY = initialY;
        // 设定为特定的摩擦力.
        mScroller.setFriction(mFriction);
        mScroller.fling(0, initialY, 0, inInitialVelocity,
                        0, Integer.MAX_VALUE,
                        0, Integer.MAX_VALUE);
        mFlingDirection = 0;
        listView.postOnAnimationEx(this);

    }

    /**
     * Puts the list back at rest: mode -1, direction 0, pending frame and flywheel callbacks
     * removed, scroll state reported idle and the scroller stopped.
     */
    void endFling() {
        // 清除状态
        listView.MySetTouchMode(-1);
        // clear direction
        mFlingDirection = 0;

        listView.removeCallbacks(this);
        listView.removeCallbacks(mCheckFlywheel);

        // scroll state 0: idle
        listView.MyreportScrollStateChange(0);
        listView.MyclearScrollingCache();
        mScroller.abortAnimation();

    }

    /**
     * Schedules a check 40 ms later on whether a new touch is still pushing in the fling's
     * direction.
     */
    void flywheelTouch() {
        listView.postDelayed(mCheckFlywheel, FLYWHEEL_TIMEOUT);

    }

	@Override
	public void run() {
        // Mode 6 uses the overscroll branch. Mode 3 continues only while the scroller is running,
        // mode 4 always continues, and any other mode ends the fling.
        final int touchMode = listView.MyGetTouchMode();
        if (touchMode != 6) {
            switch (touchMode) {
                case 3:
                    if (mScroller.isFinished()) {
                        // Returns without endFling, so the list stays in mode 3.
                        return;
                    }
                    break;
                case 4:
                    break;
                default:
                    endFling();
                    return;
            }
            // Lays out again first, so the child lookups below see current rows.
            if (listView.MyGetDataChanged()) {
                listView.layoutChildren();
            }
            // Ends on an empty list. This also ensures the child lookups below find a view.
            if (listView.getCount() == 0 || listView.getChildCount() == 0) {
                endFling();
                return;
            }

            final OverScroller mScroller = this.mScroller;
            boolean more = mScroller.computeScrollOffset();
            final int y = mScroller.getCurrY();
            // For example, if the last Y was 1000 and the current Y is 940, delta is 60. That
            // positive step takes the first visible row as the motion row.
            int delta = mLastFlingY - y;
            // Pretend that each frame of a fling scroll is a touch scroll
            if (delta > 0) {
                // Moving towards the top of the list, grab the first view from the top
                listView.mMotionPosition = listView.getFirstVisiblePosition();
                final View motionView = listView.getChildAt(0);
                listView.mMotionViewOriginalTop = motionView.getTop();
            } else {
                // Moving towards the bottom of the list, grab the last view from the bottom
                final int offsetToLast = listView.getChildCount() - 1;
                listView.mMotionPosition = listView.getFirstVisiblePosition() + offsetToLast;
                final View motionView = listView.getChildAt(offsetToLast);
                listView.mMotionViewOriginalTop = motionView.getTop();
            }
            // Don't fling more than 80% of a screen
            final int maxDelta = (int) ((listView.getHeight() - listView.getPaddingBottom() - listView.getPaddingTop() - 1) * 0.8f);
            // For example, with a height of 1000 and no padding, maxDelta is (int)(999 * 0.8) =
            // 799, so a step of 1200 is cut to 799.
            final int realDeltaY = Math.min(Math.max(delta, -maxDelta), maxDelta);

            final View motionView = listView.getChildAt(listView.mMotionPosition - listView.getFirstVisiblePosition());
            final int oldTop = motionView != null ? motionView.getTop() : 0;
            final boolean atEdge = listView.trackMotionScroll(realDeltaY, realDeltaY);
            // A nonzero step that trackMotionScroll reports as hitting the edge switches the fling
            // to overfling handling. Otherwise the fling keeps posting frames until the scroller
            // finishes.
            final boolean yScinged = atEdge && (realDeltaY != 0);
            if (!yScinged) {
                if (more) {
                    if (atEdge) {
                        listView.invalidate();
                    }
                    mLastFlingY = y;
                    listView.postOnAnimationEx(this);
                } else {
                    endFling();
                }
                return;
            }
            if (more) {
                // 通过fling快速滑过了顶/底: 扣除拉伸的距离后转入overfling.
                mScroller.notifyVerticalEdgeReached(listView.getScrollY(), 0, listView.getHeight());
                // The step is converted into an elastic scrollY offset before the overfling
                // starts. startAtFlingToOverFling takes its direction from the sign of scrollY,
                // and it acts only in mode 4.
                final int elasticScrollY = -listView.getElasticScrollY(realDeltaY);
                if (elasticScrollY != 0) {
                    listView.MySetScrollY(elasticScrollY + listView.getScrollY());
                }
                startAtFlingToOverFling();
            } else {
                endFling();
            }
        } else {
            final OverScroller scroller = mScroller;
            if (scroller.computeScrollOffset()) {
                final int scrollY = listView.getScrollY();
                final int currY = scroller.getCurrY();
				int crossDown, crossUp;
				// While scrollY is at or beyond 110% of the height (1100 for a height of 1000),
				// frames are reposted without moving.
				final int maxY = (int) (listView.getHeight() * 1.1f);
                if (listView.getScrollY() >= maxY) {
                    // 要处理前面fling时,拖动过了头的现象.
                    listView.postOnAnimationEx(this);
                    return;
                }

                // crossDown means scrollY goes from 0 or below to above 0 in this frame; crossUp
                // is the reverse.
                if (scrollY <= 0 && (currY > 0)) {
                    crossDown = 1;
                } else {
                    crossDown = 0;
                }
                if (scrollY >= 0 && currY < 0) {
                    crossUp = 1;
                } else {
                    crossUp = 0;
                }

                // Only during spring-back: a crossing faster than mMinimumVelocity snaps scrollY
                // to 0. It then starts a normal fling in mode 4, with the velocity negated for an
                // upward crossing.
                if (mFlingDirection == 2) {
                    // 正在回弹效果,如果到上下限后,并速度太快,则再由回弹变为fling.
                    if (crossDown == 1 || crossUp == 1) {
						final int realV = crossUp == 1 ? -(int)mScroller.getCurrVelocity() : (int)mScroller.getCurrVelocity();
						if (Math.abs(realV) > listView.mMinimumVelocity) {
                            // 便成fling了.
                            mScroller.abortAnimation();
                            listView.MySetScrollY(0);
							start(realV);
                            listView.MySetTouchMode(4);
                            listView.invalidate();
                            return;
                        }

                    }
                }
				listView.MySetScrollY(currY);
                listView.invalidate();
                listView.postOnAnimationEx(this);
            } else {
                // When the scroller finishes after an overfling, or with scrollY still off 0, a
                // spring-back is tried. If none starts, the fling ends.
                if (mFlingDirection == 1 || listView.getScrollY() != 0) {
                    // 要从上下边界那回弹了.
                    if (startSpringbackAtOverFling()) {
                        return ;
                    }
                }
                endFling();
                listView.invalidate();
            }
        }
    }

	static class CheckFlywheel implements Runnable {
		final BaseListView$FlingRunnable flingRunnable;
		CheckFlywheel(BaseListView$FlingRunnable runnable) {
			flingRunnable=runnable;
		}

		@Override
		public void run() {
			final int activePointerId = flingRunnable.listView.mActivePointerId;
			final VelocityTracker velocityTracker = flingRunnable.listView.mVelocityTracker;
			final OverScroller scroller = flingRunnable.mScroller;
			// Without a velocity tracker or an active pointer, the check does nothing and is not
			// posted again.
			if (velocityTracker == null || activePointerId == -1) {
				return;
			}
			velocityTracker.computeCurrentVelocity(1000, flingRunnable.listView.mMaximumVelocity);
			// Velocity is computed in pixels per second, capped at mMaximumVelocity, and negated
			// to match the scroller's direction.
			final float yVel = -velocityTracker.getYVelocity(activePointerId);
			// A fast enough push in the scroller's direction keeps checking every 40 ms. Anything
			// else ends the fling and hands control to touch scrolling, with mode 3 and scroll
			// state 1.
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
}
