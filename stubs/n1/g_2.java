// Stand-in for MPAndroidChart's LineData (shrunk name n1.g_2): the chart's data sets.
package n1;

import java.util.ArrayList;
import java.util.List;

public final class g_2 {

    public final List<h_2> sets;

    public g_2(List<h_2> dataSets) {
        this.sets = new ArrayList<>(dataSets);
    }

    /**
     * Tells the data its sets changed; the chart reads them when it draws, so there is nothing to update.
     */
    public void a() {
    }

    public h_2 b(int index) {
        return sets.get(index);
    }

    public int c() {
        return sets.size();
    }
}
