package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags a child of a ViewGroup sideways from an edge, for the swipe-back page. Unlike the support
 * library's ViewDragHelper it lets the callback hold the view back while the activity turns
 * translucent ({@link #dragTo}, {@link Callback#onTranslucentComplete}), takes its edge size and
 * velocities as settings, and leaves touches in "react" views (which scroll sideways themselves)
 * alone.
 */
class QkSwipeBackViewDragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;

    private static final int BASE_SETTLE_DURATION = 256;
    private static final int MAX_SETTLE_DURATION = 600;

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * What the helper asks of and tells its owner.
     */
    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        /**
         * @return true when the release needs nothing more from the helper, which then goes idle
         */
        public boolean onViewReleased(View releasedChild, float xvel, float yvel) {
            return false;
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        /** The activity has turned translucent (see QkSwipeBackUtils). */
        public void onTranslucentComplete() {
        }

        /** When true, a drag only starts towards the left. */
        public boolean isLayoutRtl() {
            return false;
        }

        /** A touch has gone down on a tracked edge and may become a drag. */
        public void prepareToDrag() {
        }
    }

    private final ViewGroup mParentView;
    private final Callback mCallback;
    private final OverScroller mScroller;
    private final List<View> mReactViews = new ArrayList<View>();
    private final Rect mTmpRect = new Rect();
    private final int[] mTmpLoc = new int[2];

    private int mDragState;
    private int mTouchSlop;
    private float mMinVelocity;
    private float mMaxVelocity;
    private int mEdgeSize;
    private int mTrackingEdges;

    private int mActivePointerId = -1;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private int mInitialEdgesTouched;
    private boolean mInReactView;
    private VelocityTracker mVelocityTracker;
    private View mCapturedView;
    private boolean mReleaseInProgress;

    private final Runnable mSetIdleRunnable = new Runnable() {
        public void run() {
            setDragState(STATE_IDLE);
        }
    };

    private QkSwipeBackViewDragHelper(ViewGroup forParent, Callback cb) {
        mParentView = forParent;
        mCallback = cb;
        ViewConfiguration vc = ViewConfiguration.get(forParent.getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
        mMinVelocity = vc.getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(forParent.getContext(), sInterpolator);
    }

    public static QkSwipeBackViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new QkSwipeBackViewDragHelper(forParent, cb);
    }

    /**
     * @param sensitivity higher is more sensitive: the touch slop is divided by it
     */
    public void setSensitivity(Context context, float sensitivity) {
        mTouchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() / sensitivity);
    }

    public void setMinVelocity(float minVel) {
        mMinVelocity = minVel;
    }

    public void setMaxVelocity(float maxVel) {
        mMaxVelocity = maxVel;
    }

    public float getMaxVelocity() {
        return mMaxVelocity;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    /** @param edgeFlags EDGE_LEFT and/or EDGE_RIGHT */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdges = edgeFlags;
    }

    public void addReactView(View view) {
        if (!mReactViews.contains(view)) {
            mReactViews.add(view);
        }
    }

    public void removeReactView(View view) {
        mReactViews.remove(view);
    }

    public void clearReactView() {
        mReactViews.clear();
    }

    public int getViewDragState() {
        return mDragState;
    }

    public View getCapturedView() {
        return mCapturedView;
    }

    /**
     * @return whether the gesture with this pointer began on one of the given edges
     */
    public boolean isEdgeTouched(int edges, int pointerId) {
        return pointerId == mActivePointerId && (mInitialEdgesTouched & edges) != 0;
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        mCapturedView = child;
        mActivePointerId = -1;
        boolean continueSliding = forceSettleCapturedViewAt(finalLeft, finalTop, 0);
        if (!continueSliding && mDragState == STATE_IDLE && mCapturedView != null) {
            mCapturedView = null;
        }
        return continueSliding;
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!mReleaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        return forceSettleCapturedViewAt(finalLeft, finalTop, (int) mVelocityTracker.getXVelocity(mActivePointerId));
    }

    private boolean forceSettleCapturedViewAt(int finalLeft, int finalTop, int xvel) {
        int startLeft = mCapturedView.getLeft();
        int startTop = mCapturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            mScroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        int width = Math.max(1, mParentView.getWidth());
        int duration;
        int absVel = (int) Math.min(Math.abs(xvel), mMaxVelocity);
        if (absVel > mMinVelocity) {
            duration = 4 * Math.round(1000 * Math.abs((float) dx / absVel));
        } else {
            duration = (int) ((Math.abs((float) dx) / width + 1) * BASE_SETTLE_DURATION);
        }
        mScroller.startScroll(startLeft, startTop, dx, dy, Math.min(duration, MAX_SETTLE_DURATION));
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * Moves the settling view one step on; call from computeScroll.
     *
     * @return true while there is more to settle
     */
    public boolean continueSettling(boolean deferCallbacks) {
        if (mDragState == STATE_SETTLING) {
            boolean keepGoing = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            int dx = x - mCapturedView.getLeft();
            int dy = y - mCapturedView.getTop();
            if (dx != 0) {
                mCapturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                mCapturedView.offsetTopAndBottom(dy);
            }
            if (dx != 0 || dy != 0) {
                mCallback.onViewPositionChanged(mCapturedView, x, y, dx, dy);
            }
            if (keepGoing && x == mScroller.getFinalX() && y == mScroller.getFinalY()) {
                mScroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                if (deferCallbacks) {
                    mParentView.post(mSetIdleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        return mDragState == STATE_SETTLING;
    }

    /**
     * Moves the captured view to left (through the callback's clamp) and tells the callback.
     */
    public void dragTo(int left, int top, int dx, int dy) {
        int oldLeft = mCapturedView.getLeft();
        int clampedX = mCallback.clampViewPositionHorizontal(mCapturedView, left, dx);
        mCapturedView.offsetLeftAndRight(clampedX - oldLeft);
        if (clampedX != oldLeft) {
            mCallback.onViewPositionChanged(mCapturedView, clampedX, mCapturedView.getTop(), clampedX - oldLeft, 0);
        }
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mInReactView = isInReactView(ev.getRawX(), ev.getRawY());
                mInitialEdgesTouched = mInReactView ? 0 : getEdgesTouched((int) mInitialMotionX);
                if (mDragState == STATE_SETTLING) {
                    // A touch stops a settling view and drags it from where it is.
                    View toCapture = findTopChildUnder((int) mInitialMotionX, (int) mInitialMotionY);
                    if (toCapture == mCapturedView) {
                        tryCaptureViewForDrag(toCapture, mActivePointerId);
                    }
                } else if ((mInitialEdgesTouched & mTrackingEdges) != 0) {
                    mCallback.prepareToDrag();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0 || mInReactView) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - mInitialMotionX;
                float dy = y - mInitialMotionY;
                View toCapture = findTopChildUnder((int) mInitialMotionX, (int) mInitialMotionY);
                if (mDragState == STATE_IDLE && toCapture != null && checkTouchSlop(toCapture, dx, dy)) {
                    tryCaptureViewForDrag(toCapture, mActivePointerId);
                }
                mLastMotionX = x;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
        }
        return mDragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mInReactView = isInReactView(ev.getRawX(), ev.getRawY());
                mInitialEdgesTouched = mInReactView ? 0 : getEdgesTouched((int) mInitialMotionX);
                if ((mInitialEdgesTouched & mTrackingEdges) != 0) {
                    mCallback.prepareToDrag();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0 || mInReactView) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (mDragState == STATE_DRAGGING) {
                    int idx = (int) (x - mLastMotionX);
                    dragTo(mCapturedView.getLeft() + idx, mCapturedView.getTop(), idx, 0);
                    mLastMotionX += idx;
                } else {
                    View toCapture = findTopChildUnder((int) mInitialMotionX, (int) mInitialMotionY);
                    if (toCapture != null && checkTouchSlop(toCapture, x - mInitialMotionX, y - mInitialMotionY)
                            && tryCaptureViewForDrag(toCapture, mActivePointerId)) {
                        mLastMotionX = x;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragState == STATE_DRAGGING) {
                    releaseViewForPointerUp();
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragState == STATE_DRAGGING) {
                    dispatchViewReleased(0, 0);
                }
                cancel();
                break;
            default:
        }
    }

    private void cancel() {
        mActivePointerId = -1;
        mInitialEdgesTouched = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private boolean checkTouchSlop(View child, float dx, float dy) {
        if (mCallback.getViewHorizontalDragRange(child) <= 0) {
            return false;
        }
        boolean towardClose = mCallback.isLayoutRtl() ? dx < 0 : dx > 0;
        return towardClose && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                || mCallback.getViewVerticalDragRange(child) > 0 && Math.abs(dy) > mTouchSlop;
    }

    private boolean tryCaptureViewForDrag(View toCapture, int pointerId) {
        if (toCapture == mCapturedView && mDragState == STATE_DRAGGING) {
            return true;
        }
        if (toCapture != null && mCallback.tryCaptureView(toCapture, pointerId)) {
            mCapturedView = toCapture;
            setDragState(STATE_DRAGGING);
            return true;
        }
        return false;
    }

    private void releaseViewForPointerUp() {
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        float xvel = clampMag(mVelocityTracker.getXVelocity(mActivePointerId));
        float yvel = clampMag(mVelocityTracker.getYVelocity(mActivePointerId));
        dispatchViewReleased(xvel, yvel);
    }

    private float clampMag(float value) {
        float abs = Math.abs(value);
        if (abs < mMinVelocity) {
            return 0;
        }
        return abs > mMaxVelocity ? (value > 0 ? mMaxVelocity : -mMaxVelocity) : value;
    }

    private void dispatchViewReleased(float xvel, float yvel) {
        mReleaseInProgress = true;
        boolean done = mCallback.onViewReleased(mCapturedView, xvel, yvel);
        mReleaseInProgress = false;
        if (done || mDragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    private void setDragState(int state) {
        mParentView.removeCallbacks(mSetIdleRunnable);
        if (mDragState != state) {
            mDragState = state;
            mCallback.onViewDragStateChanged(state);
            if (mDragState == STATE_IDLE) {
                mCapturedView = null;
            }
        }
    }

    private int getEdgesTouched(int x) {
        int result = 0;
        if (x < mParentView.getLeft() + mEdgeSize) result |= EDGE_LEFT;
        if (x > mParentView.getRight() - mEdgeSize) result |= EDGE_RIGHT;
        return result;
    }

    private boolean isInReactView(float rawX, float rawY) {
        for (View view : mReactViews) {
            if (view.isShown()) {
                view.getLocationOnScreen(mTmpLoc);
                mTmpRect.set(mTmpLoc[0], mTmpLoc[1], mTmpLoc[0] + view.getWidth(), mTmpLoc[1] + view.getHeight());
                if (mTmpRect.contains((int) rawX, (int) rawY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
            View child = mParentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
