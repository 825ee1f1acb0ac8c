// Stand-in for AppCompat's AppCompatDelegate (shrunk name e.j_2): the app-wide night mode.
package e;

import android.content.Context;
import android.content.res.Configuration;

public final class j_2 {
    /** -1 follows the system, 1 is light, 2 is dark. */
    public static int mode = -1;

    private j_2() {
    }

    /**
     * Sets the night mode. Activities built from now on show it, and each one built before shows
     * it once it resumes (g_2 recreates it then).
     */
    public static void x(int newMode) {
        mode = newMode;
    }

    /** The uiMode night bits the current mode asks for; the system's own when it follows the system. */
    static int nightBits(Context context) {
        if (mode == 2) {
            return Configuration.UI_MODE_NIGHT_YES;
        }
        if (mode == 1) {
            return Configuration.UI_MODE_NIGHT_NO;
        }
        return context.getApplicationContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
    }
}
