// Stand-in for MPAndroidChart's ComponentBase: the text colour and size that the axes, description and legend share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    /**
     * Text colour.
     */
    public int d = Color.BLACK;
    public float textSize = 10f;

    /**
     * Sets the text size.
     */
    public void a(float size) {
        this.textSize = size;
    }
}
