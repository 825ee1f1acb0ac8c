// Stand-in for MPAndroidChart's LineDataSet (shrunk name n1.h_2): only the members GraficActivity uses.
package n1;

import android.graphics.Color;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import m1.i_2;

/**
 * One line of the chart. The chart draws {@code o} as a polyline in {@code color}, {@code lineWidth} dp wide, dashed
 * by {@code I}, against the axis {@code d}; the other fields are kept only.
 */
public final class h_2 {

    public final String label;
    public List<f_2> o;
    public i_2.a_2 d = i_2.a_2.LEFT;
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

    public h_2(String label, List<f_2> values) {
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
