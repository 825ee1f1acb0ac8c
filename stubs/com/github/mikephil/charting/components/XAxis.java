// Stand-in for MPAndroidChart's XAxis: only the members GraficActivity sets.
package com.github.mikephil.charting.components;

public final class XAxis extends AxisBase {

    /**
     * Position of the axis.
     */
    public int E;
    public boolean q;
    public boolean r;
    public boolean s;
    public boolean t;
}
