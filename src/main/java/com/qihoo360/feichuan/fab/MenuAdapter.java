package com.qihoo360.feichuan.fab;

import android.view.View;

/** Feeds a FloatMenu: the items' views and ids, and what a tap on an item does. */
public abstract class MenuAdapter {

    public abstract int getCount();

    public abstract int getItemId(int position);

    public abstract View getMenuItem(int position);

    public abstract View.OnClickListener onMenuItemClick(int viewId);
}
