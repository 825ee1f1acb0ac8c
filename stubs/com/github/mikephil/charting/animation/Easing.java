// Stand-in for MPAndroidChart's Easing: only the easing function GraficActivity uses.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    /**
     * A linear easing.
     */
    public static final TimeInterpolator Linear = t -> t;

    private Easing() {
    }
}
