package com.dalrira.android.widget;

/**
 * Follows a swipe-back gesture on a {@link QkSwipeBackLayout}.
 */
public interface QkSwipeBackListener {
    /**
     * The orientation the page is meant for (Configuration.ORIENTATION_*, or any other value for
     * both); the gesture is off while the activity shows another one.
     */
    int getOrientation();

    void onEdgeTouch();

    void onScroll(float scrollFraction, int contentLeft);

    void onScrollToClose();
}
