// Stand-in for MPAndroidChart's Entry: one point, x and y.
package com.github.mikephil.charting.data;

public final class Entry {

    public final float x;
    public final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
