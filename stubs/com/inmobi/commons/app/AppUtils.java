/*
 * Stand-in for the InMobi SDK's app helpers: starts an activity.
 */
package com.inmobi.commons.app;

import android.content.Context;
import android.content.Intent;

public final class AppUtils {
    private AppUtils() {
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
