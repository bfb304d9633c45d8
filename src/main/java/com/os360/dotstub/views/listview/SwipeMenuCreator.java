package com.os360.dotstub.views.listview;

/**
 * Fills the swipe menu of each new row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
