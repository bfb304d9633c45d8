package com.os360.dotstub.views.listview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's row view, with the swipe menu to its right that
 * scrolls into sight as the row is swiped left.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final View contentView;
    private final LinearLayout menuView;
    final SwipeMenu menu;
    int position;

    SwipeMenuLayout(View contentView, final SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.background);
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
        }
        addView(contentView);
        addView(menuView);
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.width;
        }
        return width;
    }

    /** Shows as much of the menu as the finger has swiped, from none to all of it. */
    void swipeTo(int x) {
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    /** At the finger's release: open when more than half of the menu shows, else close. */
    boolean settle() {
        boolean open = getMenuWidth() > 0 && getScrollX() * 2 > getMenuWidth();
        scrollTo(open ? getMenuWidth() : 0, 0);
        return open;
    }

    void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }
}
