// Stand-in for the rate-the-app library's AppRate (shrunk name l5.a_2): the settings the app's rate prompt reads.
package l5;

import android.content.Context;

public final class a_2 {
    /** The single instance. */
    public static a_2 g;

    public final Context a;
    public final e_2 b = new e_2();
    /** Days since install, launch count and days since "later" before the prompt shows. */
    public int c;
    public int d;
    public int e;
    /** Shows the prompt without the checks. */
    public boolean f;

    public a_2(Context context) {
        a = context.getApplicationContext();
    }
}
