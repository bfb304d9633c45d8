package com.qihoo360.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrira.android.widget.QkProgressView;

/**
 * The busy indicator of the transfer screens: a {@link QkProgressView}, whose type the layout sets.
 */
public class ProgressView extends QkProgressView {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
