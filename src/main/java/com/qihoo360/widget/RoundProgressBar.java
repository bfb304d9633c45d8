package com.qihoo360.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.transfer.ui.view.CircleProgressView;

/**
 * The round progress of a list row: a {@link CircleProgressView}.
 */
public class RoundProgressBar extends CircleProgressView {

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
