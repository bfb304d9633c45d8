/*
 * Lets a horizontal drag from the screen edge slide an activity's whole content sideways to close
 * that activity. attachToActivity moves the decor's first child into this layout. A drag helper,
 * steered by ViewDragCallback, then captures and moves that child. The callback writes
 * mScrollFraction and mContentLeft back here, and onLayout, drawChild and computeScroll read them
 * to place the content and paint the shadow and mask. Content only moves once the activity has
 * turned translucent. Until then the clamp pins it and drag distance builds up in pendingOffset,
 * which onTranslucentComplete replays. mHandler runs the delayed steps: returning to opaque,
 * swipe-out enter and exit, and reset.
 */
package com.dalrira.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

class QkSwipeBackLayout extends FrameLayout {
    private static final String TAG = "QkSwipeBackLayout";
    /**
     * Extra pixels added to a swipe-out target beyond the content width and shadow width, so both
     * end up fully off screen.
     */
    private static final int OVERSCROLL_DISTANCE = 10;
    private static final int FULL_ALPHA = 255;
    /**
     * What codes handled by mHandler; the opaque, enter and reset cases each remove their own
     * duplicates first.
     */
    private static final int MSG_OPAQUE = 17;
    private static final int MSG_SWIPEOUT_ENTER = 18;
    private static final int MSG_RESET = 19;
    private static final int MSG_SWIPEOUT_EXIT = 20;
    /**
     * A release with zero horizontal velocity swipes out only when the content has moved more than
     * this fraction of its width.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.48f;
    /**
     * Milliseconds before the activity returns to opaque after the content settles back at its
     * start; a fast fling back uses two thirds of it, 400 ms.
     */
    private static final int OPAQUE_DELAY = 600;

    /**
     * Minimum velocity for fling
     */
    private static final int MIN_FLING_VELOCITY = 950;// dips per second

    /**
     * Passed to the drag helper as its touch sensitivity.
     */
    public static final float SWIPE_SENSITIVITY = 3.6f;
    /**
     * Compared with the drag helper's view drag state, where 0 means idle.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private static final int DEFAULT_MASK_COLOR = 0x40000000;
    /**
     * Close threshold, kept strictly between 0 and 1 by setCloseFraction.
     */
    float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    /**
     * Horizontal distance gathered while the activity is still turning translucent, or a release
     * target saved before translucency completes; onTranslucentComplete consumes it.
     */
    int pendingOffset;

    private int toTranslucentDuration;
    private static final int TRANSLUCENT_DURATION = 60;//ms
    /**
     * Uptime in milliseconds when the last translucent conversion started.
     */
    long toTranslucentTime;
    /**
     * True from the run of mToTranslucentTask until the run of mToOpaqueTask, so a conversion is
     * started only once per drag.
     */
    boolean isInTranslucent;
    /**
     * Set by onTranslucentComplete and cleared by the opaque task; the content can move only while
     * this is true.
     */
    boolean isTranslucentComplete;
    Runnable mToTranslucentTask;
    Runnable mToOpaqueTask;

    /**
     * Touch handling needs this, mOrientationEnable and isSystemSwipeBackEnable all to be true.
     */
    private boolean mEnable = true;
    private boolean mOrientationEnable = true;
    /**
     * True while onLayout positions the content, so requestLayout calls it triggers are dropped.
     */
    private boolean mInLayout;
    boolean mLayoutRTL = false;

    private int mMaskColor = DEFAULT_MASK_COLOR;
    private Rect mTmpRect = new Rect();
    /**
     * Read from a system bool resource; true when that resource is absent.
     */
    private   boolean isSystemSwipeBackEnable;
    private Drawable mShadowLeft;
    /**
     * How far the content has moved, as a fraction of its width, written on every position change.
     */
    float mScrollFraction;
    /**
     * Recomputed in computeScroll as 1 minus mScrollFraction; drives shadow and mask alpha.
     */
    private float mMaskOpacity;

    /**
     * Edge size in pixels, also returned as the horizontal drag range.
     */
    int mTrackingEdge;
    Activity mActivity;
    View mContentView;
    QkSwipeOutListener mOutListener;
    /**
     * Left position of the content from the last drag, reapplied by onLayout so a relayout keeps
     * the dragged offset.
     */
    int mContentLeft;

    QkSwipeBackViewDragHelper mDragHelper;

    List<QkSwipeBackListener> mListeners;

    long mHashCode;
    ViewDragCallback mCallback;

    public QkSwipeBackLayout(Context context) {
        this(context, null);
    }

    public QkSwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QkSwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Identity hash of this instance.
        mHashCode = System.identityHashCode(this);
        mCallback = new ViewDragCallback(this);
        mDragHelper = QkSwipeBackViewDragHelper.create(this, mCallback);
        // getIdentifier returns 0, which equals ID_NULL, when the app has no such drawable; the
        // shadow then stays null and is never drawn.
        int shadowId = context.getResources().getIdentifier("qkwidget_swipeback_leftshadow", "drawable", context.getPackageName());
        if (shadowId != Resources.ID_NULL) {
            setShadow(shadowId);
        }

        int enableId = Resources.getSystem().getIdentifier("config_enable_swipeback_gesture", "bool", "com.dalrira");
        if (enableId != 0) {
            isSystemSwipeBackEnable = context.getResources().getBoolean(enableId);
        } else {
            isSystemSwipeBackEnable = true;
        }

        // Fling velocities are given in dips per second and scaled to pixels. For example, density
        // 3 gives a minimum of 2850 px/s and a maximum of 5700 px/s.
        final float density = getResources().getDisplayMetrics().density;
        final float minVel = MIN_FLING_VELOCITY * density;
        int edgeFractionId = Resources.getSystem().getIdentifier("config_swipeback_gesture_fraction", "integer", "com.dalrira");
        if (edgeFractionId != 0) {
            // The resource holds a percentage. For example, 30 becomes 0.3, so on a 1080 px wide
            // screen the edge spans 324 px.
            float edgeFraction = context.getResources().getInteger(edgeFractionId) / 100.0f;
            setEdgeSizeFraction(edgeFraction);
        } else {
            // Without the resource, the tracked edge spans the full screen width.
            setEdgeSizeFraction(1.0f);
        }

        mDragHelper.setMinVelocity(minVel);
        mDragHelper.setMaxVelocity(minVel * 2);
        mDragHelper.setSensitivity(context, SWIPE_SENSITIVITY);

        updateLayoutDirection();
        toTranslucentDuration = TRANSLUCENT_DURATION;
    }

    public void setSensitivity(Context context, float sensitivity) {
        mDragHelper.setSensitivity(context, sensitivity);
    }

    public void setSensitivity( float sensitivity) {
        mDragHelper.setSensitivity(getContext(), sensitivity);
    }

    private void setContentView(View view) {
        mContentView = view;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Sets the color used to draw a translucent "scrim" or mask over
     * the non-sliding content.
     *
     * @param color Color of scrim to draw
     */
    void setMaskColor(int color) {
        mMaskColor = color;
        invalidate();
    }

    /**
     * Set the size of an edge. This is the range in pixels along the edges of this view
     * that will actively detect edge touches or drags if edge tracking is enabled.
     *
     * @param size The size of an edge in pixels
     */
    void setEdgeSize(int size) {
        mTrackingEdge = size;
        mDragHelper.setEdgeSize(mTrackingEdge);
    }

    void setEdgeSizeFraction(float percent) {
        // Fraction of the display width, not this view's width. For example, 1080 px times 0.5
        // gives a 540 px edge.
        mTrackingEdge = (int) (getResources().getDisplayMetrics().widthPixels * percent);
        mDragHelper.setEdgeSize(mTrackingEdge);
    }

    /**
     * Add a callback to be invoked when a swipe event is sent to this view.
     *
     * @param listener the swipe listener to attach to this view
     */
    public void addSwipeListener(QkSwipeBackListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<QkSwipeBackListener>();
        }
        mListeners.add(listener);
    }

    public void addReactView(View view) {
        mDragHelper.addReactView(view);
    }

    public void removeReactView(View view) {
        mDragHelper.removeReactView(view);
    }

    public void setMinVelocity(float value, boolean maxFollow) {
        // value is in dips per second. With maxFollow set, the maximum is kept at twice the new
        // minimum, as the constructor does.
        float velocity = value * getResources().getDisplayMetrics().density;
        mDragHelper.setMinVelocity(velocity);
        if (maxFollow) {
            mDragHelper.setMaxVelocity(velocity * 2);
        }
    }

    public void setMaxVelocity(float value) {
        float velocity = value * getResources().getDisplayMetrics().density;
        mDragHelper.setMaxVelocity(velocity);
    }

    public void clearReactView() {
        mDragHelper.clearReactView();
    }

    /**
     * Removes a listener from the set of listeners that will be notified when a swipe event takes place.
     *
     * @param listener the swipe listener to remove from this view
     */
    public void removeSwipeListener(QkSwipeBackListener listener) {
        if (mListeners == null) {
            return;
        }
        mListeners.remove(listener);
    }

    public void setSwipeOutListener(QkSwipeOutListener listener) {
        mOutListener = listener;
    }

    /**
     * @return the swipe listeners attached to this view
     */
    public List<QkSwipeBackListener> getSwipeListener() {
        return mListeners;
    }

    /**
     * Set the scroll fraction of the content width beyond which a released
     * view is swiped out.
     *
     * @param scrollThreshold close threshold, exclusive between 0 and 1
     */
    void setCloseFraction(float scrollThreshold) {
        // Both ends are excluded, so 0 and 1.0 throw.
        if (scrollThreshold >= 1.0f || scrollThreshold <= 0) {
            throw new IllegalArgumentException("setCloseFraction value should be between 0 and 1.0");
        }
        mScrollThreshold = scrollThreshold;
    }

    /**
     * Set the drawable used for the shadow.
     *
     * @param shadow the shadow drawable to use
     */
    public void setShadow(Drawable shadow) {
        mShadowLeft = shadow;
        invalidate();
    }

    /**
     * Set the drawable used for the shadow.
     *
     * @param resId Resource of drawable to use
     */
    public void setShadow(int resId) {
        setShadow(getResources().getDrawable(resId));
    }

    /**
     * Scroll out contentView and finish the activity
     */
    public void scrollToFinishActivity() {
        // Needs attachToActivity first, since mContentView is set there. The target is the width
        // plus shadow plus 10 px; for example 1080 + 30 + 10 = 1120.
        final int childWidth = mContentView.getWidth();
        final int left = childWidth + getShadowWidth() + OVERSCROLL_DISTANCE;
        mDragHelper.smoothSlideViewTo(mContentView, left, 0);
        invalidate();
    }

    @Deprecated
    public void setTranslucentDuration(final int toTranslucentDuration) {
        this.toTranslucentDuration = toTranslucentDuration;
    }

    private void updateOrientationEnable() {
        // Reset on every call, so gestures come back once the orientations match again; runs on
        // every layout.
        mOrientationEnable = true;
        if (isAttachedToWindow() && mActivity != null && mListeners != null && mListeners.size() > 0) {
            // Only the first listener's orientation is checked, and only when it is 0 or 1 and
            // differs from the activity's configuration orientation.
            int orientation = mListeners.get(0).getOrientation();
            int activityOrientation = mActivity.getResources().getConfiguration().orientation;
            if ((orientation == 1
                    || orientation == 0)
                    && orientation != activityOrientation) {
                mOrientationEnable = false;
            }
        }
    }

    private void updateLayoutDirection() {
        // Re-read on every layout so edge tracking follows the current direction.
        mLayoutRTL = QkSwipeBackUtils.isLayoutRtl();
        // 2: track the right edge, 1: track the left edge
        mDragHelper.setEdgeTrackingEnabled(mLayoutRTL ? 2 : 1);
    }

    public boolean isLayoutRtl() {
        return mLayoutRTL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isSystemSwipeBackEnable && mEnable && mOrientationEnable) {
            // Exceptions from the helper are logged and treated as not intercepting, so the touch
            // goes on to the children.
            try {
                return mDragHelper.shouldInterceptTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSystemSwipeBackEnable && mEnable && mOrientationEnable) {
            // Returns true for every event while enabled, so this view keeps receiving the rest of
            // the gesture for the helper.
            try {
                mDragHelper.processTouchEvent(event);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mInLayout = true;
        // Only the content child is placed, at mContentLeft with its measured size; nothing is
        // laid out before attachToActivity.
        if (mContentView != null) {
            mContentView.layout(mContentLeft,
                    0,
                    mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        }
        mInLayout = false;

        updateOrientationEnable();
        updateLayoutDirection();
    }

    @Override
    public void requestLayout() {
        // Layout requests made while onLayout positions the content are ignored, so moving the
        // child does not schedule another pass.
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Shadow and mask are drawn only over the content child, only while the helper is dragging
        // or settling, and only while mMaskOpacity is above 0.
        final boolean isContentView = child == mContentView;
        final boolean result = super.drawChild(canvas, child, drawingTime);
        // 0: drag helper is idle
        if (mMaskOpacity > 0 && isContentView
                && mDragHelper.getViewDragState() != 0) {
            drawShadow(canvas, child);
            drawMask(canvas, child);
        }
        return result;
    }

    private void drawMask(Canvas canvas, View child) {
        // Scales only the alpha byte of the mask color. For example, the default 0x40 (64) at
        // opacity 0.5 gives 32, which is the color 0x20000000.
        final int baseAlpha = (mMaskColor & 0xFF000000) >>> 24;
        final int imag = (int) (baseAlpha * mMaskOpacity);
        final int color = imag << 24 | (mMaskColor & 0xFFFFFF);
        // The clip limits the mask to the strip the content has uncovered: left of it in LTR,
        // right of it in RTL.
        if (mLayoutRTL) {
            canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
        }
        canvas.drawColor(color);
    }

    private void drawShadow(Canvas canvas, View child) {
        // Without a shadow drawable no shadow is drawn, and getShadowWidth reports 0.
        if (mShadowLeft == null) {
            return;
        }
        final Rect childRect = mTmpRect;
        child.getHitRect(childRect);

        if (mLayoutRTL) {
            // In RTL the strip sits beyond the right edge and is rotated 180 degrees around its
            // own center, so the same drawable points the other way.
            mShadowLeft.setBounds(childRect.right, childRect.top,
                    childRect.right + mShadowLeft.getIntrinsicWidth(), childRect.bottom);
            // Alpha is the opacity times 255, but never below 60. For example, opacity 0.1 gives
            // 25, which is raised to 60.
            mShadowLeft.setAlpha((int) Math.max(TRANSLUCENT_DURATION, mMaskOpacity * FULL_ALPHA));
            canvas.save();
            canvas.rotate(180, mShadowLeft.getBounds().centerX(), mShadowLeft.getBounds().centerY());
            mShadowLeft.draw(canvas);
            canvas.restore();
        } else {
            mShadowLeft.setBounds(childRect.left - mShadowLeft.getIntrinsicWidth(), childRect.top,
                    childRect.left, childRect.bottom);
            mShadowLeft.setAlpha((int) Math.max(TRANSLUCENT_DURATION, mMaskOpacity * FULL_ALPHA));
            mShadowLeft.draw(canvas);
        }
    }

    public void attachToActivity(final Activity activity) {
        mActivity = activity;
        // Looks up the theme's window background; when the theme defines none, the id is 0 and
        // setBackgroundResource(0) clears the background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{
                        android.R.attr.windowBackground
                });
        int background = a.getResourceId(0, 0);
        a.recycle();

        // The decor's first child is removed before it is added here, because a view with a parent
        // cannot be added to another. This layout then takes its place in the decor.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);

        // Both tasks capture this activity. The translucent conversion reports completion through
        // mCallback's onTranslucentComplete.
        mToTranslucentTask = new Runnable() {
            public void run() {
                toTranslucentTime = SystemClock.uptimeMillis();
                QkSwipeBackUtils.convertActivityToTranslucent(activity, mCallback);
                isInTranslucent = true;
            }
        };

        mToOpaqueTask = new Runnable() {
            public void run() {
                isTranslucentComplete = false;
                QkSwipeBackUtils.convertActivityFromTranslucent(activity);
                isInTranslucent = false;
            }
        };

        // Running the opaque task once starts the activity opaque with both translucency flags
        // cleared.
        mToOpaqueTask.run();
    }

    @Override
    public void computeScroll() {
        // Updated on every scroll step so the shadow and mask fade as the content leaves.
        mMaskOpacity = 1 - mScrollFraction;
        // Passing true lets the helper defer its idle transition; invalidation is posted again
        // while settling continues.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    final int getShadowWidth() {
        return mShadowLeft != null ? mShadowLeft.getIntrinsicWidth() : 0;
    }

    /**
     * Created with the constructing thread's looper; each message is handled after the default
     * dispatch.
     */
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_OPAQUE:
                    removeMessages(MSG_OPAQUE);
                    // Skipped while the activity is finishing, so a closing activity is not turned
                    // opaque again.
                    if (mToOpaqueTask != null && mActivity != null && !mActivity.isFinishing()) {
                        mToOpaqueTask.run();
                    }
                    break;
                case MSG_SWIPEOUT_ENTER:
                    removeMessages(MSG_SWIPEOUT_ENTER);
                    // Ignores an enter while a swipe-out is already in progress.
                    if (mCallback.isSwipeOutting) {
                        break;
                    }

                    //Avoid Dup SwipeOut Enter
                    removeMessages(MSG_SWIPEOUT_EXIT);
                    mCallback.isSwipeOutting = true;

                    if (mOutListener != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        // The argument is true when the content had moved less than a tenth of its
                        // width.
                        mOutListener.onSwipeOutEnter(mScrollFraction < 0.1f);
                    }
                    break;
                case MSG_RESET:
                    removeMessages(MSG_RESET);
                    // Slides this layout back to left 0 or, if this layout is not offset, its
                    // first child, and only when that view is to the right of its start. An exit
                    // is always scheduled afterwards.
                    pendingOffset = 0;
                    if (mDragHelper != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        View activityRoot = QkSwipeBackLayout.this;
                        if (activityRoot.getLeft() <= 0) {
                            activityRoot = getChildAt(0);
                        }
                        if (activityRoot != null && activityRoot.getLeft() > 0) {
                            mDragHelper.smoothSlideViewTo(activityRoot, 0, 0);
                            postInvalidate();
                        }
                    }
                    onSwipeOutExit();
                    break;
                case MSG_SWIPEOUT_EXIT:
                    if (mCallback != null) {
                        mCallback.isSwipeOutting = false;
                    }
                    break;
                default:
            }
        }
    };

    public void doSwipeIn() {
        // Zero delay still defers the reset until the handler's looper runs it.
        mHandler.sendEmptyMessageDelayed(MSG_RESET, 0);
    }

    public void onSwipeOutExit() {
        // Clears isSwipeOutting 200 ms later; a new swipe-out enter in that window cancels it.
        mHandler.sendEmptyMessageDelayed(MSG_SWIPEOUT_EXIT, 200);
    }

    /**
     * Translates drag helper events into state on the layout; every method reads or writes fields
     * through layout.
     */
    static class ViewDragCallback extends QkSwipeBackViewDragHelper.Callback {

        /**
         * Arms the one-time onScrollToClose notification. It is set on an edge capture or when the
         * fraction drops below the threshold, and cleared once listeners are told.
         */
        private boolean mIsScrollOverValid;
        final QkSwipeBackLayout layout;
        /**
         * True between a swipe-out enter and the next exit message.
         */
        boolean isSwipeOutting;

        ViewDragCallback(final QkSwipeBackLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean tryCaptureView(View view, int i) {
            // 2: right edge, 1: left edge
            final int dragEdge = layout.mLayoutRTL ? 2 : 1;
            // Only a touch that starts on the tracked edge captures the view; listeners then get
            // onEdgeTouch.
            boolean touched = layout.mDragHelper.isEdgeTouched(dragEdge, i);
            if (touched) {
                if (layout.mListeners != null && !layout.mListeners.isEmpty()) {
                    for (QkSwipeBackListener listener : layout.mListeners) {
                        listener.onEdgeTouch();
                    }
                }
                mIsScrollOverValid = true;
            }
            return touched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Horizontal range is the edge size; the vertical range of 0 keeps dragging
            // horizontal.
            return layout.mTrackingEdge;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // 0: idle
            if (state == 0 &&
                    layout.mScrollFraction > -0.001f && layout.mScrollFraction < 0.001f) {
                layout.mHandler.removeMessages(MSG_OPAQUE);
                layout.mHandler.sendEmptyMessageDelayed(MSG_OPAQUE, OPAQUE_DELAY);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (layout.mLayoutRTL) {
                // LTR: left 540 on a 1080 px wide view gives 0.5. RTL uses how far the right edge
                // has moved in from the full width.
                layout.mScrollFraction = Math.abs((float) (layout.mContentView.getWidth() - layout.mContentView.getRight()) / layout.mContentView.getWidth());
            } else {
                layout.mScrollFraction = Math.abs((float) left / layout.mContentView.getWidth());
            }
            layout.mContentLeft = left;
            layout.invalidate();

            if (layout.mScrollFraction < layout.mScrollThreshold && !mIsScrollOverValid) {
                mIsScrollOverValid = true;
            }

            if (layout.mListeners != null && !layout.mListeners.isEmpty()) {
                for (QkSwipeBackListener listener : layout.mListeners) {
                    listener.onScroll(layout.mScrollFraction, layout.mContentLeft);
                }
            }

            // At full displacement, armed listeners get onScrollToClose if the threshold was
            // passed. With an out listener, the enter message is sent only while settling; without
            // one, the activity finishes.
            if (layout.mScrollFraction >= 1 && !layout.mActivity.isFinishing()) {
                if (layout.mListeners != null && !layout.mListeners.isEmpty() &&
                        layout.mScrollFraction >= layout.mScrollThreshold && mIsScrollOverValid) {
                    mIsScrollOverValid = false;
                    for (QkSwipeBackListener listener : layout.mListeners) {
                        listener.onScrollToClose();
                    }
                }
                if (layout.mOutListener != null) {
                    if (layout.mDragHelper.getViewDragState() == STATE_SETTLING) {
                        layout.mHandler.sendEmptyMessageDelayed(MSG_SWIPEOUT_ENTER, 0);
                    }
                } else {
                    layout.mActivity.finish();
                }
            }
        }

        @Override
        public boolean onViewReleased(View releasedChild, float xvel, float yvel) {// called when a view that is being dragged is released
            // LTR sends the view off to the right on any positive velocity, or on zero velocity
            // past the threshold; RTL mirrors this with negative velocity. Otherwise the target
            // stays 0. For example, width 1080, fraction 0.5 and xvel 0 give 1080 + shadow + 10.
            final int childWidth = releasedChild.getWidth();
            int left = 0;
            if (layout.mLayoutRTL) {
                if (xvel < 0 || xvel == 0 && layout.mScrollFraction > layout.mScrollThreshold) {
                    left = -childWidth - layout.getShadowWidth() - OVERSCROLL_DISTANCE;
                }
            } else {
                if (xvel > 0 || xvel == 0 && layout.mScrollFraction > layout.mScrollThreshold) {
                    left = childWidth + layout.getShadowWidth() + OVERSCROLL_DISTANCE;
                }
            }

            /**
             * A fling back faster than the max velocity notifies the listeners
             * and settles the view at its start position.
             */
            if (xvel < -layout.mDragHelper.getMaxVelocity()) {
                if (layout.mListeners != null && !layout.mListeners.isEmpty()) {
                    for (QkSwipeBackListener listener : layout.mListeners) {
                        listener.onScrollToClose();
                    }
                }
                // A finishing activity returns true right after notifying, without settling.
                if (layout.mActivity == null || layout.mActivity.isFinishing()) {
                    return true;
                }
                layout.mDragHelper.settleCapturedViewAt(0, 0);
                layout.mHandler.removeMessages(MSG_OPAQUE);
                // Returns to opaque after two thirds of the usual delay, 400 ms.
                layout.mHandler.sendEmptyMessageDelayed(MSG_OPAQUE, OPAQUE_DELAY * 2 / 3);
                layout.invalidate();
                return false;
            }

            // Before translucency completes, the target is saved instead. onTranslucentComplete
            // then finishes when the helper is idle and the saved target is at least the layout
            // width.
            if (layout.isTranslucentComplete) {
                layout.mDragHelper.settleCapturedViewAt(left, 0);
                layout.invalidate();
            } else {
                layout.pendingOffset = left;
            }
            return false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Swiping towards closing: make sure the activity turns translucent
            if (layout.mLayoutRTL && dx < 0 || !layout.mLayoutRTL && dx > 0) {
                layout.mHandler.removeMessages(MSG_OPAQUE);
                if (!layout.isInTranslucent && layout.mToTranslucentTask != null) {
                    layout.mToTranslucentTask.run();
                }
            }

            // Once translucent, left is kept within 0 and the child width; for example, -20
            // becomes 0 and 1200 becomes 1080.
            if (layout.isTranslucentComplete) {
                layout.pendingOffset = 0;
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            // While converting, dx is stored and the view is pinned at 0 in LTR, or at its width
            // in RTL.
            if (layout.isInTranslucent) {
                layout.pendingOffset += dx;
            }
            if (layout.mLayoutRTL) {
                return child.getWidth();
            }
            return 0;
        }

        @Override
        public void onTranslucentComplete() {
            // If a drag is still under way with pending distance and the view is under 85% across,
            // it jumps forward by a damped share of that distance. A pending release target of at
            // least the layout width while idle instead completes the close.
            layout.isTranslucentComplete = true;
            View activityRoot = layout.mDragHelper.getCapturedView();
            if (activityRoot != null && layout.pendingOffset != 0 && (layout.mDragHelper.getViewDragState() == STATE_DRAGGING)) {
                if (layout.mLayoutRTL) {
                    if (activityRoot.getWidth() - activityRoot.getRight() < activityRoot.getWidth() * 0.85f) {
                        int offset = layout.pendingOffset;
                        int pendOffset = getPendOffset(activityRoot.getWidth(), offset);
                        layout.mDragHelper.dragTo(activityRoot.getRight() + pendOffset, activityRoot.getTop(), pendOffset, 0);
                    }
                } else {
                    if (activityRoot.getLeft() < activityRoot.getWidth() * 0.85f) {
                        int offset = layout.pendingOffset;
                        int pendOffset = getPendOffset(activityRoot.getWidth(), offset);
                        layout.mDragHelper.dragTo(activityRoot.getLeft() + pendOffset, activityRoot.getTop(), pendOffset, 0);
                    }
                }
            } else if (Math.abs(layout.pendingOffset) >= layout.getWidth() && layout.mDragHelper.getViewDragState() == 0) {
                if (layout.mActivity != null && !layout.mActivity.isFinishing()) {
                    layout.mToOpaqueTask.run();

                    if (layout.mListeners != null && !layout.mListeners.isEmpty() && mIsScrollOverValid) {
                        mIsScrollOverValid = false;
                        for (QkSwipeBackListener listener : layout.mListeners) {
                            listener.onScrollToClose();
                        }
                    }

                    if (layout.mOutListener != null) {
                        layout.mHandler.sendEmptyMessageDelayed(MSG_SWIPEOUT_ENTER, 0);
                    } else {
                        layout.mActivity.finish();
                    }
                }
            }
        }

        @Override
        public boolean isLayoutRtl() {
            return layout.mLayoutRTL;
        }

        @Override
        public void prepareToDrag() {
            // Starts the translucent conversion before any movement and cancels any pending return
            // to opaque.
            layout.mHandler.removeMessages(MSG_OPAQUE);
            if (!layout.isInTranslucent && layout.mToTranslucentTask != null) {
                layout.mToTranslucentTask.run();
            }
        }

        private int getPendOffset(int childWidth, int offset) {
            int pendOffset;
            // Damps the pending offset by tiers of the child width while keeping its sign. For
            // example, with width 1080: 200 gives 25, 500 gives 150, 900 gives 540, and -2000
            // gives -648.
            float absOffset = Math.abs(offset);

            if (absOffset < 0.33f * childWidth) {
                pendOffset = (int) (offset * 0.125f);
            } else if (absOffset < 0.66f * childWidth) {
                pendOffset = (int) (offset * 0.3f);
            } else if (offset > 0) {
                pendOffset = (int) (Math.min(childWidth, offset) * 0.6f);
            } else {
                pendOffset = (int) (Math.min(childWidth, -offset) * -0.6f);
            }
            return pendOffset;
        }
    }
}
