package com.zenbefen.android.factory.ui.views.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A half turn of the view about its vertical axis through (centerX, centerY), seen in depth; the
 * listener is told the interpolated time of each frame, so it can swap what shows at the middle.
 * The second half is mirrored, so the view ends facing front.
 */
public class RotateAnimation extends Animation {

    private static final long DURATION = 500;

    public interface InterpolatedTimeListener {
        void interpolatedTime(float interpolatedTime);
    }

    private final float centerX;
    private final float centerY;
    private final boolean clockwise;
    private final Camera camera = new Camera();
    private InterpolatedTimeListener listener;

    public RotateAnimation(float centerX, float centerY, boolean clockwise) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.clockwise = clockwise;
        setDuration(DURATION);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            listener.interpolatedTime(interpolatedTime);
        }
        // At t = 0.25 this is 45 degrees, and at 0.5 it is 90, edge-on. At 0.75 it becomes 135 -
        // 180 = -45, and at 1 it is back to 0.
        float degrees = 180 * interpolatedTime;
        if (interpolatedTime > 0.5f) {
            degrees -= 180;
        }
        if (!clockwise) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep the rotation from building up over frames.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot to (centerX, centerY): translate there, rotate, translate back.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
