// Stand-in for MPAndroidChart's LineDataSet: only the members GraficActivity uses.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.YAxis;

/**
 * One line of the chart. The chart draws {@code o} as a polyline in {@code color}, {@code lineWidth} dp wide, dashed
 * by {@code I}, against the axis {@code d}; the other fields are kept only.
 */
public final class LineDataSet {

    public final String label;
    public List<Entry> o;
    public YAxis.AxisDependency d = YAxis.AxisDependency.LEFT;
    public int color = Color.BLUE;
    public float lineWidth = 1f;
    public PathEffect I;
    /**
     * Value text colours and size.
     */
    public final List<Integer> b = new ArrayList<>();
    public float m;
    /**
     * Circle colours and radius.
     */
    public List<Integer> D;
    public float F;
    /**
     * Fill colour, drawable and alpha.
     */
    public int x;
    public Drawable y;
    public int z;
    public int C;
    public int h;
    public boolean j;
    public boolean v;
    public boolean B;
    public boolean K;
    public boolean L;

    public LineDataSet(String label, List<Entry> values) {
        this.label = label;
        this.o = values;
    }

    /**
     * Tells the set its values changed; the chart reads them when it draws, so there is nothing to update.
     */
    public void g0() {
    }

    public void f0(int color) {
        this.color = color;
    }

    public void j0(float width) {
        this.lineWidth = width;
    }
}
