// Stand-in for MPAndroidChart's Legend: a plain holder of the members GraficActivity sets.
package com.github.mikephil.charting.components;

public final class Legend extends ComponentBase {

    public float b;
    public int f;
    public int h;
    public boolean i;
    public int k;
}
