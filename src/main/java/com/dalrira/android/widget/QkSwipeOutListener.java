package com.dalrira.android.widget;

/**
 * Told when a swiped-back page has been swiped out, instead of the page finishing its activity.
 */
public interface QkSwipeOutListener {
    /**
     * @param fromEdge true when less than a tenth of the width had been swiped when it went out
     */
    void onSwipeOutEnter(boolean fromEdge);
}
