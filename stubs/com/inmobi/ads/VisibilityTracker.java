/*
 * Stand-in for the InMobi SDK's visibility tracker: it keeps the ad views it is given; no tracking
 * runs here, so it reports none to its listener.
 */
package com.inmobi.ads;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class VisibilityTracker {
    ViewsChangedListener listener;
    final Map<View, AdUnit> trackedViews = new HashMap<>();

    void addView(View view, AdUnit ad, int minPercentage) {
        trackedViews.put(view, ad);
    }

    void removeAd(AdUnit ad) {
        trackedViews.values().removeAll(Collections.singleton(ad));
    }

    void destroy() {
        trackedViews.clear();
    }
}
