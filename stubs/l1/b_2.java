// Stand-in for MPAndroidChart's chart base class (shrunk name l1.b_2): the View that owns the animator.
package l1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class b_2 extends View {

    /**
     * The animator; each of its frames redraws the chart.
     */
    public final k1.a_2 s = new k1.a_2(animation -> invalidate());

    public b_2(Context context) {
        super(context);
    }

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
