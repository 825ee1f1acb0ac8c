// Stand-in for MPAndroidChart's AxisBase (shrunk name m1.a_2): the formatter and the limits that the chart draws within.
package m1;

import common.BaseListener;

public abstract class a_2 extends b_2 {

    /**
     * Value formatter.
     */
    public BaseListener e;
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
