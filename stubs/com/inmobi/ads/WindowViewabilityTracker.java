/*
 * Stand-in for the InMobi SDK's visibility tracker of views outside an activity.
 */
package com.inmobi.ads;

final class WindowViewabilityTracker extends VisibilityTracker {
    WindowViewabilityTracker(ViewVisibilityChecker checker, ViewabilityConfig config) {
    }
}
