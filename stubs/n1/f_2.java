// Stand-in for MPAndroidChart's Entry (shrunk name n1.f_2): one point, x and y.
package n1;

public final class f_2 {

    public final float x;
    public final float y;

    public f_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
