/*
 * Decides whether an ad view counts as visible. It requires a live AdUnit, and a media player in
 * state 3 if the container is a native video view. The views must also be shown and attached, with
 * a visible on-screen area of at least the requested percentage of the ad view's full size.
 */
package com.inmobi.ads;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

final class AdViewVisibilityChecker implements ViewVisibilityChecker {
    /**
     * Scratch rectangle reused by every call and filled by getGlobalVisibleRect.
     */
    private final Rect visibleRect;

    AdViewVisibilityChecker() {
        this.visibleRect = new Rect();
    }

    @Override
    public boolean isAdVisible(@Nullable View adView, @Nullable View containerView, int visiblePercentage, @NonNull Object ad) {
        if (!(ad instanceof AdUnit)) {
            return false;
        }
        if (((AdUnit) ad).destroyed) {
            return false;
        }
        if ((containerView instanceof NativeVideoView)) {
            VideoPlayer mediaPlayer = ((NativeVideoView) containerView).getMediaPlayer();
            // A null player passes this check; only a player that exists and is in a state other
            // than 3 rejects the view.
            if ((mediaPlayer != null) && (3 != mediaPlayer.currentState)) {
                return false;
            }
        }
        if ((containerView == null) || (adView == null) || (!containerView.isShown()) || (adView.getParent() == null)) {
            return false;
        }
        if (!containerView.getGlobalVisibleRect(this.visibleRect)) {
            return false;
        }
        // Both areas are computed as long so large views cannot overflow int before the
        // comparison.
        long adRectVisible = (long) this.visibleRect.height() * this.visibleRect.width();
        long adRectTotal = (long) adView.getWidth() * adView.getHeight();
        // Cross-multiplying avoids division. Example: a 100x200 ad view with 100x120 of its
        // container visible gives 12,000*100 = 1,200,000, which is at least 20,000*50 = 1,000,000
        // at 50 percent, so it counts as visible. A zero-size ad view always returns false.
        return (adRectTotal > 0L) && (adRectVisible * 100L >= adRectTotal * visiblePercentage);
    }
}
