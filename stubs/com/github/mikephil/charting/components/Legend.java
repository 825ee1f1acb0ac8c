// Stand-in for MPAndroidChart's Legend: a plain holder of the members GraficActivity sets.
package com.github.mikephil.charting.components;

public final class Legend extends ComponentBase {

    /**
     * Offset in pixels; the alignment, orientation and form are MPAndroidChart's enums kept as ints.
     */
    public float yOffset;
    public int horizontalAlignment;
    public int orientation;
    public boolean drawInside;
    public int form;
}
