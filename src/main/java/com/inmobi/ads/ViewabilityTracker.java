/*
 * Keeps per-context trackers that watch ad views on screen, of two kinds. Impression trackers
 * report through a shared listener that calls the ad's recordImpression, and visibility trackers
 * report visible and hidden changes to per-view listeners. The trackers live in static weak-key
 * maps keyed by context, so every instance shares them; an Activity context gets an activity-based
 * tracker and any other context a window-based one. Mode 0 picks the config's alternative
 * thresholds and any other mode the standard ones. Removing a context's last view destroys that
 * context's tracker.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewabilityTracker {

    private static final String TAG = "cr";
    /**
     * Weak keys let a Context be collected even if it is never unregistered; being static, this
     * map is shared by every ViewabilityTracker instance.
     */
    static final Map<Context, ImpressionTracker> activityTrackers = new WeakHashMap<>();
    private static final ImpressionListener attachListener = new AdImpressionListener();
    private static final Map<Context, VisibilityTracker> contextTrackers = new WeakHashMap<>();
    private static final ViewVisibilityChecker visibilityChecker = new AdViewVisibilityChecker();
    /**
     * Plain HashMap with strong keys, so a view stays here until unregisterView removes it.
     */
    static final Map<View, ViewVisibilityListener> viewListeners = new HashMap<>();
    /**
     * Per-instance flag, set when an activity-based tracker is created on API 15 or above and
     * cleared when an Activity's tracker is removed and its map becomes empty.
     */
    private boolean hardwareAccelerated;
    private int mode;

    ViewabilityTracker(int mode) {
        this.mode = mode;
    }

    final void registerView(@NonNull Context context, @NonNull View adView, @NonNull AdUnit ad, @NonNull ViewabilityConfig config) {
        // One tracker is created per context, built with the config passed with the first view;
        // later configs only supply thresholds.
        ImpressionTracker impressionTracker = activityTrackers.get(context);
        if (impressionTracker == null) {
            if (context instanceof Activity) {
                impressionTracker = new ImpressionTracker(config, new ActivityViewabilityTracker(visibilityChecker, (Activity) context), attachListener);
                if (Build.VERSION.SDK_INT >= 15 && !hardwareAccelerated) {
                    hardwareAccelerated = true;
                }
            } else {
                impressionTracker = new ImpressionTracker(config, new WindowViewabilityTracker(visibilityChecker, config), attachListener);
            }
            activityTrackers.put(context, impressionTracker);
        }
        // Mode 0 takes altMinImpressionPercentage and altMinImpressionDurationMs; a mode of 1, for
        // example, takes minImpressionPercentage and minImpressionDurationMs.
        if (this.mode == 0) {
            impressionTracker.addView(adView, ad, config.altMinImpressionPercentage, config.altMinImpressionDurationMs);
        } else {
            impressionTracker.addView(adView, ad, config.minImpressionPercentage, config.minImpressionDurationMs);
        }
    }

    final void unregisterAd(@NonNull Context context, @NonNull AdUnit ad) {
        ImpressionTracker impressionTracker = activityTrackers.get(context);
        if (impressionTracker != null) {
            impressionTracker.removeAd(ad);
            // When the removed ad leaves no tracked views, the whole context tracker is torn down
            // through unregisterContext.
            if (impressionTracker.trackedViews.isEmpty()) {
                unregisterContext(context);
            }
        }
    }

    final void unregisterContext(@NonNull Context context) {
        ImpressionTracker impressionTracker = activityTrackers.remove(context);
        if (impressionTracker != null) {
            impressionTracker.destroy();
        }
        // The flag is cleared only for an Activity context, and only once no impression tracker
        // remains for any context.
        if ((context instanceof Activity) && Build.VERSION.SDK_INT >= 15 && activityTrackers.isEmpty() && hardwareAccelerated) {
            hardwareAccelerated = false;
        }
    }

    final void registerViewWithListener(@NonNull Context context, @NonNull View adView, @NonNull AdUnit ad, @NonNull ViewVisibilityListener viewVisibilityListener, @NonNull ViewabilityConfig config) {
        VisibilityTracker visibilityTracker = contextTrackers.get(context);
        if (visibilityTracker == null) {
            boolean isActivity = context instanceof Activity;
            if (isActivity) {
                visibilityTracker = new ActivityViewabilityTracker(visibilityChecker, (Activity) context);
            } else {
                visibilityTracker = new WindowViewabilityTracker(visibilityChecker, config);
            }
            // The new ViewabilityListener routes this tracker's visibility batches to the entries
            // in viewListeners.
            visibilityTracker.listener = new ViewabilityListener(this);
            contextTrackers.put(context, visibilityTracker);
            if (isActivity && Build.VERSION.SDK_INT >= 15 && !hardwareAccelerated) {
                hardwareAccelerated = true;
            }
        }
        // Registering the same view again replaces its listener, since the map holds one listener
        // per view.
        viewListeners.put(adView, viewVisibilityListener);
        if (this.mode == 0) {
            visibilityTracker.addView(adView, ad, config.altMinVisibilityPercentage);
        } else {
            visibilityTracker.addView(adView, ad, config.minVisibilityPercentage);
        }
    }

    final void unregisterView(@NonNull Context context, View view, @NonNull AdUnit ad) {
        VisibilityTracker visibilityTracker = contextTrackers.get(context);
        if (visibilityTracker != null) {
            visibilityTracker.removeAd(ad);
            // Removing the last tracked view destroys and drops the context's visibility tracker,
            // in the same way unregisterContext does for impression trackers.
            if (visibilityTracker.trackedViews.isEmpty()) {
                VisibilityTracker tracker = contextTrackers.remove(context);
                if (tracker != null) {
                    tracker.destroy();
                }
                if ((context instanceof Activity) && Build.VERSION.SDK_INT >= 15 && contextTrackers.isEmpty() && hardwareAccelerated) {
                    hardwareAccelerated = false;
                }
            }
        }
        // The view's listener is removed even when no tracker exists for the context.
        viewListeners.remove(view);
    }

    /**
     * Pause and resume touch only impression trackers, never visibility trackers, and contexts
     * without a tracker are ignored.
     */
    static void pauseTracking(Context ctx) {
        ImpressionTracker impressionTracker = activityTrackers.get(ctx);
        if (impressionTracker != null) {
            impressionTracker.pause();
        }
    }

    static void resumeTracking(Context ctx) {
        ImpressionTracker impressionTracker = activityTrackers.get(ctx);
        if (impressionTracker != null) {
            impressionTracker.resume();
        }
    }
}
