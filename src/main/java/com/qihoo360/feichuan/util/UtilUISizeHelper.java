package com.qihoo360.feichuan.util;

import android.content.Context;

/**
 * dp 与 px 换算。
 */
public class UtilUISizeHelper {
    public static int dpTopx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
