package com.os360.dotstub.views.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows swipe left to show a menu (made by the SwipeMenuCreator); a tap on a menu
 * button goes to the OnSwipListener with the row's position and the button's index. Each row
 * view of the adapter is wrapped in a SwipeMenuLayout, so getChildAt gives SwipeMenuLayouts.
 */
public class SwipeMenuListView extends ListView {

    public interface OnSwipListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);

        void onMenuOpen(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnSwipListener onSwipListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int startScrollX;
    private int touchPosition;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnSwipListener onSwipListener) {
        this.onSwipListener = onSwipListener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    final void onMenuItemClick(SwipeMenuLayout layout, int index) {
        if (onSwipListener != null) {
            onSwipListener.onMenuItemClick(layout.position, layout.menu, index);
        }
        layout.closeMenu();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                View child = getChildAt(touchPosition - getFirstVisiblePosition());
                touchView = child instanceof SwipeMenuLayout && isSwipEnable(touchPosition)
                        ? (SwipeMenuLayout) child : null;
                // A touch beside the open row only closes it.
                if (openView != null && openView.isOpen() && openView != touchView) {
                    openView.closeMenu();
                    openView = null;
                    touchView = null;
                    return true;
                }
                startScrollX = touchView == null ? 0 : touchView.getScrollX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchView == null) {
                    break;
                }
                float dx = downX - ev.getX();
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchView.swipeTo(startScrollX + (int) dx);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (swiping) {
                    swiping = false;
                    if (touchView.settle()) {
                        openView = touchView;
                        if (onSwipListener != null) {
                            onSwipListener.onMenuOpen(touchPosition);
                        }
                    }
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isSwipEnable(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SwipeAdapter && ((SwipeAdapter) adapter).adapter instanceof BaseSwipListAdapter) {
            return ((BaseSwipListAdapter) ((SwipeAdapter) adapter).adapter).getSwipEnableByPosition(position);
        }
        return position != INVALID_POSITION;
    }

    /** Hands on the adapter's rows, each wrapped with its swipe menu. */
    private class SwipeAdapter extends BaseAdapter {
        final ListAdapter adapter;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = adapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            if (layout != null && layout.getContentView() == content) {
                layout.closeMenu();
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
            }
            layout.position = position;
            return layout;
        }
    }
}
