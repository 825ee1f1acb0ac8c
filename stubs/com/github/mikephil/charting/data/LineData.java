// Stand-in for MPAndroidChart's LineData: the chart's data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public final class LineData {

    public final List<LineDataSet> sets;

    public LineData(List<LineDataSet> dataSets) {
        // Copies the list; MPAndroidChart's ChartData keeps the caller's own list.
        this.sets = new ArrayList<>(dataSets);
    }

    /**
     * Tells the data its sets changed; the chart reads them when it draws, so there is nothing to update.
     */
    public void notifyDataChanged() {
    }

    public LineDataSet getDataSetByIndex(int index) {
        return sets.get(index);
    }

    public int getDataSetCount() {
        return sets.size();
    }
}
