/*
 * Stand-in for the InMobi SDK's viewability settings: the share of an ad view that must show, and
 * for how long, to count an impression or a visible view.
 */
package com.inmobi.ads;

final class ViewabilityConfig {
    int minImpressionPercentage;
    int minImpressionDurationMs;
    int altMinImpressionPercentage;
    int altMinImpressionDurationMs;
    int minVisibilityPercentage;
    int altMinVisibilityPercentage;
}
