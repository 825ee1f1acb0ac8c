// Stand-in for MPAndroidChart's YAxis: only the members GraficActivity uses.
package com.github.mikephil.charting.components;

public final class YAxis extends AxisBase {

    /**
     * The axis a data set is drawn against.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
