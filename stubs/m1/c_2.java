// Stand-in for MPAndroidChart's Description (shrunk name m1.c_2): only the members GraficActivity sets.
package m1;

public final class c_2 extends b_2 {

    /**
     * The description text.
     */
    public String e = "";
}
