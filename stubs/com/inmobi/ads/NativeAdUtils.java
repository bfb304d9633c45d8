/*
 * Stand-in for the InMobi SDK's native layout helpers: dp to pixels, and a page's layout params at
 * its container's start frame (offset and scale, in dp).
 */
package com.inmobi.ads;

import android.content.res.Resources;
import android.view.ViewGroup;

final class NativeAdUtils {
    private NativeAdUtils() {
    }

    static void init(AdConfig config) {
    }

    static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    static ViewGroup.LayoutParams createLayoutParams(NativeAdContainer container, ViewGroup parent) {
        AssetStyle style = container.style;
        return new NativeAdLayoutParams((int) dpToPx(style.scale.x), (int) dpToPx(style.scale.y),
                (int) dpToPx(style.offset.x), (int) dpToPx(style.offset.y));
    }
}
