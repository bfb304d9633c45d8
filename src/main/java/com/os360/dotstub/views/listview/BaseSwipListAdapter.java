package com.os360.dotstub.views.listview;

import android.widget.BaseAdapter;

/**
 * Adapter of a SwipeMenuListView: says which rows may be swiped open.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
