/*
 * Stand-in for the InMobi SDK's impression tracker: it keeps its ad views in the visibility tracker
 * it is given; no tracking runs here, so it reports no impression.
 */
package com.inmobi.ads;

import android.view.View;

import java.util.Map;

final class ImpressionTracker {
    private final VisibilityTracker tracker;
    final Map<View, AdUnit> trackedViews;

    ImpressionTracker(ViewabilityConfig config, VisibilityTracker tracker, ImpressionListener listener) {
        this.tracker = tracker;
        this.trackedViews = tracker.trackedViews;
    }

    void addView(View view, AdUnit ad, int minPercentage, int minDurationMs) {
        tracker.addView(view, ad, minPercentage);
    }

    void removeAd(AdUnit ad) {
        tracker.removeAd(ad);
    }

    void destroy() {
        tracker.destroy();
    }

    void pause() {
    }

    void resume() {
    }
}
