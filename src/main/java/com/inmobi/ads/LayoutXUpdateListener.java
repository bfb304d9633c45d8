/*
 * Animator update listener that moves a view sideways by writing each animated value into its
 * NativeAdLayoutParams x field and then requesting a new layout.
 */
package com.inmobi.ads;

import android.animation.ValueAnimator;
import android.view.View;

final class LayoutXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NativeAdLayoutParams layoutParams;
    final ViewAnimationBuilder owner;
    final View view;

    LayoutXUpdateListener(ViewAnimationBuilder owner, NativeAdLayoutParams layoutParams, View view) {
        this.owner = owner;
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated Float is truncated to a whole pixel, so 12.8 becomes 12; the params are set
        // again so the parent reads the new position.
        this.layoutParams.x = ((Float) valueAnimator.getAnimatedValue()).intValue();
        this.view.setLayoutParams(this.layoutParams);
        this.view.requestLayout();
    }
}
