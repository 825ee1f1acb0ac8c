// Stand-in for MPAndroidChart's Description: only the members GraficActivity sets.
package com.github.mikephil.charting.components;

/**
 * Text defaults to empty here; MPAndroidChart's defaults to "Description Label".
 */
public final class Description extends ComponentBase {

    /**
     * The description text.
     */
    public String text = "";
}
