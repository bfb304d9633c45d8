/*
 * Pairs an Animator with the play offset and finished flag that
 * ViewAnimationBuilder.startAnimations checks before starting it.
 */
package com.inmobi.ads;

import android.animation.Animator;

final class PendingAnimation {
    Animator animator;
    boolean finished;
    final ViewAnimationBuilder owner;
    long startTime;

    PendingAnimation(ViewAnimationBuilder owner, Animator animator) {
        this.owner = owner;
        this.animator = animator;
    }
}
