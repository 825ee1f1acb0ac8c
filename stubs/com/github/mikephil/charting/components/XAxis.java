// Stand-in for MPAndroidChart's XAxis: only the members GraficActivity sets.
package com.github.mikephil.charting.components;

public final class XAxis extends AxisBase {

    /**
     * Position of the axis (MPAndroidChart's XAxisPosition, kept as an int).
     */
    public int position;
    public boolean drawGridLines;
    public boolean drawAxisLine;
    public boolean drawLabels;
    public boolean centerAxisLabels;
}
