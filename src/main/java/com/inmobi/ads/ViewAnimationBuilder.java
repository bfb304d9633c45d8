/*
 * Builds and starts property animations that move and resize a native ad view from one layout
 * state to another. createAnimators converts each start and end value in the node's style from dp
 * to px and makes an animator only for an axis whose values differ. wrapAnimator sets timing from
 * the style's AssetShadow when there is one. startAnimations then starts the animators and records
 * each one once in pendingAnimations.
 */
package com.inmobi.ads;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewAnimationBuilder {
    private static final String TAG = "is";
    /**
     * Collects every PendingAnimation handed to startAnimations, whether it was started or already
     * finished.
     */
    List<PendingAnimation> pendingAnimations = new ArrayList();
    boolean started = false;

    /**
     * Returns null, not an empty list, when no axis changes or when an exception comes before the
     * first animator. A failure part-way keeps the animators built so far, because the exception
     * is swallowed.
     */
    final List<PendingAnimation> createAnimators(View view, NativeAdNode node) {
        List<PendingAnimation> animatorList = new LinkedList<>();
        try {
            float startX = NativeAdUtils.dpToPx(node.style.offset.x);
            float endX = NativeAdUtils.dpToPx(node.style.origin.x);
            if (startX != endX) {
                // The endpoints are truncated to whole pixels before animating, so a start of 10.7
                // px animates from 10.0.
                ValueAnimator xAnimator = ValueAnimator.ofFloat(new float[]{(float) ((int) startX), (float) ((int) endX)});
                // The cast needs NativeAdLayoutParams; any other params type throws, and the
                // remaining axes are skipped silently.
                NativeAdLayoutParams layoutParams = (NativeAdLayoutParams) view.getLayoutParams();
                xAnimator.addUpdateListener(new LayoutXUpdateListener(this, layoutParams, view));
                animatorList.add(wrapAnimator(xAnimator, node));
            }
            float startY = NativeAdUtils.dpToPx(node.style.offset.y);
            float endY = NativeAdUtils.dpToPx(node.style.origin.y);
            if (startY != endY) {
                ValueAnimator yAnimator = ValueAnimator.ofFloat(new float[]{(float) ((int) startY), (float) ((int) endY)});
                NativeAdLayoutParams yLayoutParams = (NativeAdLayoutParams) view.getLayoutParams();
                yAnimator.addUpdateListener(new LayoutYUpdateListener(this, yLayoutParams, view));
                animatorList.add(wrapAnimator(yAnimator, node));
            }
            // Size changes are animated through scale rather than layout: a start of 100 px and an
            // end of 150 px animate scaleX to 150 / 100 = 1.5.
            float startWidth = NativeAdUtils.dpToPx(node.style.scale.x);
            float endWidth = NativeAdUtils.dpToPx(node.style.extent.x);
            if (startWidth != endWidth) {
                animatorList.add(wrapAnimator(createScaleAnimator(view, "scaleX", startWidth, endWidth), node));
            }
            float startHeight = NativeAdUtils.dpToPx(node.style.scale.y);
            float endHeight = NativeAdUtils.dpToPx(node.style.extent.y);
            if (startHeight != endHeight) {
                animatorList.add(wrapAnimator(createScaleAnimator(view, "scaleY", startHeight, endHeight), node));
            }
        } catch (Exception unused) {
        }
        if (animatorList.isEmpty()) {
            return null;
        }
        return animatorList;
    }

    private PendingAnimation wrapAnimator(Animator animator, NativeAdNode node) throws IOException {
        // Zero duration and delay are the defaults, so with no AssetShadow, or a missing interval,
        // the change happens at once.
        animator.setDuration(0);
        animator.setStartDelay(0);
        AssetShadow assetShadow = node.style.g();
        if (assetShadow != null) {
            TimeInterval delay = assetShadow.delay;
            TimeInterval duration = assetShadow.duration;
            if (duration != null) {
                // Seconds are multiplied by 1000 because Animator times are in milliseconds, so 2
                // seconds becomes 2000 ms.
                animator.setDuration(duration.getSeconds() * 1000);
            }
            if (delay != null) {
                animator.setStartDelay(delay.getSeconds() * 1000);
            }
        }
        return new PendingAnimation(this, animator);
    }

    /**
     * Putting the pivot at the top-left corner makes scaling grow right and down while the origin
     * stays fixed. Only an end ratio is given, so ObjectAnimator starts from the view's current
     * scale.
     */
    private static Animator createScaleAnimator(View view, String axis, float from, float to) {
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
        return ObjectAnimator.ofFloat(view, axis, new float[]{to / from});
    }

    /**
     * A null list does nothing. Every animator is cast to ValueAnimator, which holds for those
     * from createAnimators, since ObjectAnimator extends ValueAnimator.
     */
    final void startAnimations(@Nullable List<PendingAnimation> list) {
        if (list != null) {
            for (PendingAnimation pending : list) {
                if (!pending.finished) {
                    ValueAnimator valueAnimator = (ValueAnimator) pending.animator;
                    // Seeking to startTime before start lets an unfinished animation begin from
                    // that offset; finished ones are not restarted but are still recorded.
                    valueAnimator.setCurrentPlayTime(pending.startTime);
                    valueAnimator.start();
                }
                // PendingAnimation does not override equals, so contains compares by identity and
                // the same object is never added twice.
                if (!this.pendingAnimations.contains(pending)) {
                    this.pendingAnimations.add(pending);
                }
            }
        }
    }
}
