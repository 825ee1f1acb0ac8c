// Stand-in for MPAndroidChart's ChartAnimator: the phaseX property and the redraw listener.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/**
 * Holds how much of each data set the chart draws (phaseX, 0 to 1). ObjectAnimator sets it through the public
 * setPhaseX(float), and {@code updateListener} redraws the chart on each animation frame.
 */
public final class ChartAnimator {

    public final ValueAnimator.AnimatorUpdateListener updateListener;
    private float phaseX = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.updateListener = listener;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public void setPhaseX(float phase) {
        // Stores the phase as given; MPAndroidChart's setPhaseX clamps it to 0..1.
        this.phaseX = phase;
    }
}
