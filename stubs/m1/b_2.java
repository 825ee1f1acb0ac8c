// Stand-in for MPAndroidChart's chart component base (shrunk name m1.b_2): the text colour and size that the axes, description and legend share.
package m1;

import android.graphics.Color;

public abstract class b_2 {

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
