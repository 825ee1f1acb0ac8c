// Stand-in for MPAndroidChart's XAxis (shrunk name m1.h_2): only the members GraficActivity sets.
package m1;

public final class h_2 extends a_2 {

    /**
     * Position of the axis.
     */
    public int E;
    public boolean q;
    public boolean r;
    public boolean s;
    public boolean t;
}
