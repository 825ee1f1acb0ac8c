// Stand-in for MPAndroidChart's Chart, the base class of its charts: the View that owns the animator.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;

/**
 * A plain View here; MPAndroidChart's Chart extends ViewGroup.
 */
public abstract class Chart extends View {

    /**
     * The animator; each of its frames redraws the chart.
     */
    public final ChartAnimator animator = new ChartAnimator(animation -> invalidate());

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
