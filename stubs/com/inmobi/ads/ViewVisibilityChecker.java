/*
 * Stand-in for the InMobi SDK's check of whether an ad view is visible enough.
 */
package com.inmobi.ads;

import android.view.View;

interface ViewVisibilityChecker {
    boolean isAdVisible(View adView, View containerView, int visiblePercentage, Object ad);
}
