// Stand-in for MPAndroidChart's AxisBase: the formatter and the limits that the chart draws within.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    /**
     * Value formatter.
     */
    public ValueFormatter e;
    /**
     * Granularity and whether it applies.
     */
    public float o;
    public boolean p;
    /**
     * Whether the minimum B and the maximum A are set; without them the chart uses the extent of the data. C is the
     * range between them.
     */
    public boolean y;
    public boolean z;
    public float A;
    public float B;
    public float C;
}
