// Stand-in for MPAndroidChart's AxisBase: the formatter and the limits that the chart draws within.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    /**
     * Value formatter.
     */
    public ValueFormatter axisValueFormatter;
    /**
     * The smallest step between axis values, and whether it applies.
     */
    public float granularity;
    public boolean granularityEnabled;
    /**
     * Whether axisMinimum and axisMaximum are set; without them the chart uses the extent of the data. axisRange is
     * the range between them.
     */
    public boolean customAxisMin;
    public boolean customAxisMax;
    public float axisMaximum;
    public float axisMinimum;
    /**
     * Never updated here; MPAndroidChart recomputes it whenever a limit is set.
     */
    public float axisRange;
}
