// Stand-in for MPAndroidChart's Utils: only the dp conversion GraficActivity calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    /**
     * Converts density-independent pixels to pixels of the device's display.
     */
    public static float convertDpToPixel(float dp) {
        // No Utils.init needed here, unlike MPAndroidChart, which returns dp unchanged before
        // init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
