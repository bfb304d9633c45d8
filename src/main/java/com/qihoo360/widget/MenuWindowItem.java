/*
 * A menu entry that wraps a RippleView inflated from the menu_window_item layout. It sets its text
 * through the item_text view, forwards press and long-press listeners to the RippleView, and
 * records its measured height after each layout.
 */
package com.qihoo360.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public class MenuWindowItem extends LinearLayout {
    private TextView textView;
    /**
     * Zero until the first layout pass; onLayout updates it from the measured height.
     */
    public int height;//item的高度
    private RippleView mEditSmartItemLayout;
    
    public MenuWindowItem(Context context) {
        this(context,null);
    }
    
    public MenuWindowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent, so its XML layout params are dropped and the explicit
        // MATCH_PARENT params below decide its size.
        mEditSmartItemLayout = (RippleView) LayoutInflater.from(context).inflate(
                R.layout.menu_window_item, null);
        textView = (TextView) mEditSmartItemLayout.findViewById(R.id.item_text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
        
        addView(mEditSmartItemLayout, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        height = this.getMeasuredHeight();
    }
    public void setItemContent(String text) {
        textView.setText(text);
    }
    public void setOnPressListener(RippleView.OnPressListener listener) {
        mEditSmartItemLayout.setOnPressListener(listener);
    }
    public void setOnLongPressListener(RippleView.OnLongPressListener listener) {
        mEditSmartItemLayout.setOnLongPressListener(listener);
    }
}
