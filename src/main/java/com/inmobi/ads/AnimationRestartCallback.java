/*
 * Animation callback that restarts its owner's drawable whenever an animation pass ends, which
 * makes the decoded image loop.
 */
package com.inmobi.ads;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

final class AnimationRestartCallback extends Animatable2.AnimationCallback {
    final AnimatedGifDrawable drawable;

    AnimationRestartCallback(AnimatedGifDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        super.onAnimationStart(drawable);
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        // Starting again from the end callback is what produces the loop; without this line the
        // image would play once and stop.
        this.drawable.animatedDrawable.start();
    }
}
