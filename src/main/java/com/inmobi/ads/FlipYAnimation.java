/*
 * View animation that turns its target about the vertical axis from 0 to 90 degrees around a given
 * centre point. Each frame, a Camera made in initialize builds the 3D rotation into the
 * transformation matrix. Depth is fixed at zero, so the z translation moves nothing and only the
 * rotation shows.
 */
package com.inmobi.ads;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FlipYAnimation extends Animation {
    private Camera camera;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final float fromDegrees = 0.0f;
    private final boolean reverse = true;
    private final float toDegrees = 90.0f;

    public FlipYAnimation(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = 0.0f;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is only made here, so applyTransformation relies on the Animation framework
        // calling initialize first.
        this.camera = new Camera();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        float from = this.fromDegrees;
        // The angle grows linearly with time: for example, interpolatedTime 0.25 gives 0 + (90 −
        // 0) × 0.25 = 22.5 degrees.
        float degrees = from + ((this.toDegrees - from) * interpolatedTime);
        float pivotX = this.centerX;
        float pivotY = this.centerY;
        Camera camera = this.camera;
        Matrix matrix = t.getMatrix();
        // save and restore bracket the changes, so every frame starts from an untransformed camera
        // rather than adding to the last one.
        camera.save();
        if (this.reverse) {
            camera.translate(0.0f, 0.0f, this.depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, this.depth * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back afterwards turns the view
        // about centerX, centerY instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
