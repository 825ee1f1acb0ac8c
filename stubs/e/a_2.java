// Stand-in for AppCompat's ActionBar (shrunk name e.a_2): wraps the window's android.app.ActionBar.
package e;

import android.app.ActionBar;

public final class a_2 {
    public final ActionBar a;

    public a_2(ActionBar bar) {
        a = bar;
    }

    /** Shows the home icon at the start of the bar. */
    public final void b() {
        a.setDisplayShowHomeEnabled(true);
    }

    /** Shows the logo (the app icon when no logo is set) in the home slot. */
    public final void c() {
        a.setDisplayUseLogoEnabled(true);
    }
}
