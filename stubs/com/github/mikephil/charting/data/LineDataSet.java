// Stand-in for MPAndroidChart's LineDataSet: only the members GraficActivity uses.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.YAxis;

/**
 * One line of the chart. The chart draws {@code values} as a polyline in {@code color}, {@code lineWidth} dp wide,
 * dashed by {@code dashPathEffect}, against the axis {@code axisDependency}; the other fields are kept only.
 */
public final class LineDataSet {

    public final String label;
    public List<Entry> values;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    public int color = Color.BLUE;
    public float lineWidth = 1f;
    public PathEffect dashPathEffect;
    public final List<Integer> valueColors = new ArrayList<>();
    public float valueTextSize;
    public List<Integer> circleColors;
    public float circleRadius;
    public int fillColor;
    public Drawable fillDrawable;
    public int fillAlpha;
    /**
     * MPAndroidChart's LineDataSet.Mode, kept as an int.
     */
    public int mode;
    /**
     * Size of the set's form in the legend.
     */
    public float formSize;
    public boolean drawValues;
    public boolean drawHorizontalHighlightIndicator;
    public boolean drawFilled;
    public boolean drawCircles;
    public boolean drawCircleHole;

    public LineDataSet(String label, List<Entry> values) {
        this.label = label;
        // A null list stays null here; MPAndroidChart's DataSet replaces it with an empty one.
        this.values = values;
    }

    /**
     * Tells the set its values changed; the chart reads them when it draws, so there is nothing to update.
     */
    public void notifyDataSetChanged() {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        // Kept in dp, unclamped; MPAndroidChart caps it at 10 dp and stores pixels.
        this.lineWidth = width;
    }
}
