// Stand-in for MPAndroidChart's easing functions (shrunk name k1.b_2): only the one GraficActivity uses.
package k1;

import android.animation.TimeInterpolator;

public final class b_2 {

    /**
     * A linear easing.
     */
    public static final TimeInterpolator a = t -> t;

    private b_2() {
    }
}
