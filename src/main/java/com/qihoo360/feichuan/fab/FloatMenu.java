package com.qihoo360.feichuan.fab;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qihoo360.feichuan.R;

/**
 * A menu floated over the activity's content: the adapter's items stacked at the top right on a
 * dimmed layer. A tap on the layer outside the items hides it. State 0 is hidden, 1 shown.
 */
public class FloatMenu {
    private final Activity activity;
    private MenuAdapter adapter;
    private FrameLayout layer;
    private int state = 0;

    public FloatMenu(Activity activity) {
        this.activity = activity;
    }

    public void setAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
    }

    public int getFloatMenuState() {
        return state;
    }

    public void showFloatMenu() {
        if (state == 1) {
            return;
        }
        layer = new FrameLayout(activity);
        layer.setBackgroundResource(R.color.float_menu_dim);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatMenu();
            }
        });
        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getMenuItem(i);
            item.setOnClickListener(adapter.onMenuItemClick(adapter.getItemId(i)));
            items.addView(item);
        }
        layer.addView(items, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        state = 1;
    }

    public void hideFloatMenu() {
        if (state == 0) {
            return;
        }
        ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
        state = 0;
    }
}
