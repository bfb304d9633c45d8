/*
 * Animator update listener that moves a view up or down by writing each animated value into its
 * NativeAdLayoutParams y field and then requesting a new layout.
 */
package com.inmobi.ads;

import android.animation.ValueAnimator;
import android.view.View;

final class LayoutYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NativeAdLayoutParams layoutParams;
    final ViewAnimationBuilder owner;
    final View view;

    LayoutYUpdateListener(ViewAnimationBuilder owner, NativeAdLayoutParams layoutParams, View view) {
        this.owner = owner;
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated Float is truncated to a whole pixel, so 7.9 becomes 7; the params are set
        // again so the parent reads the new position.
        this.layoutParams.y = ((Float) valueAnimator.getAnimatedValue()).intValue();
        this.view.setLayoutParams(this.layoutParams);
        this.view.requestLayout();
    }
}
