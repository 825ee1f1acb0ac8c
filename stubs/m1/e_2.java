// Stand-in for MPAndroidChart's Legend (shrunk name m1.e_2): a plain holder of the members GraficActivity sets.
package m1;

public final class e_2 extends b_2 {

    public float b;
    public int f;
    public int h;
    public boolean i;
    public int k;
}
