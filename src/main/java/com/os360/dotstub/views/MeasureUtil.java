package com.os360.dotstub.views;

import android.content.Context;

import com.os360.dotstub.Utils;

/**
 * Size conversions for the progress-bar views.
 */
public class MeasureUtil {

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }
}
