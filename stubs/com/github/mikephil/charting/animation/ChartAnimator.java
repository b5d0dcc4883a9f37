// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.ChartAnimator), not served: runs the x/y phases of a
// chart's entry animation from 0 to 1.
package com.github.mikephil.charting.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener listener;
    private float phaseX = 1f, phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public void setPhaseX(float phase) {
        phaseX = phase;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // No interpolator is set, so the phases ease in and out (ValueAnimator's default), whereas
        // MPAndroidChart's animateXY without easing runs linearly.
        ObjectAnimator x = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f).setDuration(durationMillisX);
        ObjectAnimator y = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f).setDuration(durationMillisY);
        (durationMillisX > durationMillisY ? x : y).addUpdateListener(listener);
        x.start();
        y.start();
    }
}
