// Stand-in for MPAndroidChart's utilities (shrunk name u1.f_2): only the dp conversion GraficActivity calls.
package u1;

import android.content.res.Resources;

public final class f_2 {

    private f_2() {
    }

    /**
     * Converts density-independent pixels to pixels of the device's display.
     */
    public static float c(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
