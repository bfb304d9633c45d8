/*
 * A LinearLayout for the menu that records its measured height after each layout, so other code
 * can read it from the public field.
 */
package com.qihoo360.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MenuWindowView extends LinearLayout{
	
	public int height;//菜单的高度
  

	public MenuWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public MenuWindowView(Context context) {
		super(context);
	}
    @TargetApi(11)
	public MenuWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor forces vertical orientation; the other two keep the XML or default
        // orientation.
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        height = this.getMeasuredHeight();
    }
}
