// Stand-in for MPAndroidChart's ComponentBase: the text colour and size that the axes, description and legend share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    public int textColor = Color.BLACK;
    public float textSize = 10f;

    /**
     * Sets the text size.
     */
    public void setTextSize(float size) {
        // Raw here; MPAndroidChart clamps to 6-24 and converts dp to pixels.
        this.textSize = size;
    }
}
