// Stand-in for MPAndroidChart's YAxis (shrunk name m1.i_2): only the members GraficActivity uses.
package m1;

public final class i_2 extends m1.a_2 {

    /**
     * The axis a data set is drawn against.
     */
    public enum a_2 {
        LEFT, RIGHT
    }
}
