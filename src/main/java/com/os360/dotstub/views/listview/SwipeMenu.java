package com.os360.dotstub.views.listview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that a row of a SwipeMenuListView shows when it is swiped open, left to right.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
