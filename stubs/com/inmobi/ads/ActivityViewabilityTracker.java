/*
 * Stand-in for the InMobi SDK's visibility tracker of an activity's views.
 */
package com.inmobi.ads;

import android.app.Activity;

final class ActivityViewabilityTracker extends VisibilityTracker {
    ActivityViewabilityTracker(ViewVisibilityChecker checker, Activity activity) {
    }
}
